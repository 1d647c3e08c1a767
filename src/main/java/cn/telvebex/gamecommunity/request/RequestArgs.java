/*
 * Holds request parameters as an ordered list of name-value pairs. put removes a name and then
 * appends it, so each name appears once and a replaced name moves to the end.
 */
package cn.telvebex.gamecommunity.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数：按加入的顺序保存的名称和值
 */
public class RequestArgs {

    private final List<NameValuePair> mArgs = new ArrayList<NameValuePair>();

    public void put(String name, String value) {
        // For example, put a=1, put b=2, then put a=3 leaves b=2, a=3.
        remove(name);
        mArgs.add(new BasicNameValuePair(name, value));
    }

    public String getValue(String name) {
        for (NameValuePair pair : mArgs) {
            if (pair.getName().equals(name)) {
                return pair.getValue();
            }
        }
        return null;
    }

    public void remove(String name) {
        // The loop walks backwards so removing index i does not skip the next pair.
        for (int i = mArgs.size() - 1; i >= 0; i--) {
            if (mArgs.get(i).getName().equals(name)) {
                mArgs.remove(i);
            }
        }
    }

    /**
     * This returns the live list, which BaseRequest encodes directly.
     */
    public List<NameValuePair> getPairs() {
        return mArgs;
    }
}
