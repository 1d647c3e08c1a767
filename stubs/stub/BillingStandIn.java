/*
 * Stand-in for the billing SDK's server (cn.telvebex.gamebilling), which can't be had. It answers the
 * charge request (path "charge", args Pi = the charge point's code, uAccount, VERICODE) with the
 * <response> (status, message) that NetRequest parses. Every charge is answered UNPAID (status 1) unless a
 * test's own call to setPaid(code) made that code paid. The charges that clients sent are kept in memory.
 * Registered under the segment "billing" by StandInServer.start().
 */
package stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingStandIn implements StandInServer.Part {

    private static final Set<String> sPaid = new HashSet<>();
    private static final List<String> sCharges = new ArrayList<>();

    /** Only a test's own call: answer the charges of this code paid. */
    public static synchronized void setPaid(String code, boolean paid) {
        if (paid) sPaid.add(code);
        else sPaid.remove(code);
    }

    /** The codes that clients asked to charge, in order. */
    public static synchronized List<String> charges() {
        return new ArrayList<>(sCharges);
    }

    @Override
    public synchronized String answer(String rest, Map<String, String> args, Map<String, String> headers) {
        if (!rest.equals("charge")) return null;
        String code = args.get("Pi");
        if (code == null) return response(2, "no charge point");
        sCharges.add(code);
        boolean paid = sPaid.contains(code);
        return response(paid ? 0 : 1, (paid ? "paid " : "unpaid ") + code
                + (args.containsKey("uAccount") ? " for " + args.get("uAccount") : ""));
    }

    private static String response(int status, String message) {
        return "<response><status>" + status + "</status><message>" + escape(message) + "</message></response>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
