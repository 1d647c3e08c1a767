/*
 * Runs community requests one at a time on a background thread and hands each result back on the
 * main thread. Each request carries three headers: the game key, an HMAC-SHA1 signature of the
 * method and full URI keyed by the secret, and a session id. The session id is read from the
 * prefs, or made once and stored there. For each request, either onResponse or onResponseError is
 * posted to the main thread.
 */
package cn.telvebex.gamecommunity.request;

import android.os.Handler;
import android.os.Looper;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.SyncedStore;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 社区的HTTP客户端：在后台线程执行请求（带上游戏的key、以secret的签名和本机的会话id），在主线程返回响应。
 * 会话id保存在prefs中，服务器按它记住登录的用户
 */
public class Client extends DefaultHttpClient {

    private static final String TAG = "Client";

    private final String mKey;
    private final String mSecret;
    private final SyncedStore mPrefs;
    private String mSession;
    /**
     * There is one worker thread, so requests run in the order they were made and never overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public Client(String key, String secret, SyncedStore prefs) {
        mKey = key;
        mSecret = secret;
        mPrefs = prefs;
    }

    public void makeRequest(final BaseRequest req) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                byte[] body = null;
                String error = null;
                try {
                    HttpUriRequest request = req.generateRequest();
                    request.addHeader("X-GC-Key", mKey);
                    request.addHeader("X-GC-Signature", sign(request.getMethod() + "&" + request.getURI()));
                    request.addHeader("X-GC-Session", getSession());
                    HttpResponse response = execute(request);
                    code = response.getStatusLine().getStatusCode();
                    // A response without an entity gives an empty array instead of a null body.
                    body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
                } catch (Exception e) {
                    Util.log(TAG, "request " + req.path() + " failed: " + e);
                    error = ResourcesUtil.getRString("gc_error_network");
                }
                // These are final copies so the main-thread Runnable can capture them.
                final int responseCode = code;
                final byte[] responseBody = body;
                final String responseError = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseError != null) {
                            req.onResponseError(responseError);
                        } else {
                            req.onResponse(responseCode, responseBody);
                        }
                    }
                });
            }
        });
    }

    /**
     * 本机的会话id（第一次使用时生成并保存）
     */
    private synchronized String getSession() {
        // The method is synchronized and the id is cached in mSession, so after the first call the
        // prefs are not read again.
        if (mSession == null) {
            SyncedStore.Reader r = mPrefs.read();
            try {
                mSession = r.getString("gc_session", null);
            } finally {
                // complete sits in finally so the reader is released even if getString throws.
                r.complete();
            }
            if (mSession == null) {
                // A new random UUID is committed to the prefs, so a later Client on the same store
                // reuses it.
                mSession = UUID.randomUUID().toString();
                SyncedStore.Editor e = mPrefs.edit();
                e.putString("gc_session", mSession);
                e.commit();
            }
        }
        return mSession;
    }

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the secret with "&" appended; for example, secret "abc" gives key "abc&". The
        // digest goes through DESUtils.bytesToHexString to form the header text.
        mac.init(new SecretKeySpec((mSecret + "&").getBytes("UTF-8"), "HmacSHA1"));
        return cn.telvebex.gamecommunity.utility.DESUtils.bytesToHexString(mac.doFinal(text.getBytes("UTF-8")));
    }
}
