/*
 * Stand-in for the servers of the billing and community SDKs, which can't be had: a small HTTP
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver). Each SDK's part answers under its own
 * first path segment, from what the clients sent it, kept in memory. Tests and the start runner
 * start it in their JVM; main starts it alone.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
    /** The port that the SDKs' server setting (res/values) names. */
    public static final int PORT = 18080;

    /** One SDK's part: answers a request under its path segment. */
    public interface Part {
        /** @return the XML reply (or a page, or a PNG's bytes as ISO-8859-1 chars); rest is the path after the part's segment */
        String answer(String rest, Map<String, String> args, Map<String, String> headers);
    }

    private static HttpServer sServer;
    private static final Map<String, Part> sParts = new HashMap<>();

    public static synchronized void start() throws IOException {
        if (sServer != null) return;
        // each SDK's part registers itself here
        register("billing", new BillingStandIn());
        CommunityStandIn.install();
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        sServer.createContext("/", StandInServer::handle);
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) sServer.stop(0);
        sServer = null;
    }

    /** The server's own address, e.g. http://127.0.0.1:18080/ */
    public static String url() {
        return "http://" + sServer.getAddress().getHostString() + ":" + PORT + "/";
    }

    public static void register(String segment, Part part) {
        sParts.put(segment, part);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int slash = path.indexOf('/');
        String segment = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        Map<String, String> args = parse(ex.getRequestURI().getRawQuery());
        args.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        Map<String, String> headers = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        Part part = sParts.get(segment);
        String reply = part == null ? null : part.answer(rest, args, headers);
        boolean png = reply != null && reply.startsWith("\u0089PNG"); // an image: its bytes as ISO-8859-1 chars
        byte[] body = reply == null ? new byte[0] : reply.getBytes(png ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png"
                : (reply != null && reply.startsWith("<html>") ? "text/html" : "application/xml") + "; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
    }
}
