/*
 * Sends one text message and routes its outcome to a SmsSendCallback. The message fields are
 * filled first, then the callback is registered for the sent and delivered actions. Next, two
 * broadcast PendingIntents for those actions are built and an optional main-thread timeout is
 * posted. Only then is the message handed to SmsManager. The timeout, the exception path and the
 * callback's sent handling all go through callback.finish(), so exactly one of success, failure or
 * timeout is reported.
 */
package cn.telvebex.gamecommunity.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import cn.telvebex.gamecommunity.utility.Util;

/**
 * 发送短信（SmsManager），结果通过SmsSendCallback返回
 */
public class SmsUtils {

    /**
     * Action strings shared with SmsSendCallback.onReceive, which compares incoming intents
     * against them.
     */
    static final String ACTION_SENT = "cn.telvebex.gamecommunity.SMS_SENT";
    static final String ACTION_DELIVERED = "cn.telvebex.gamecommunity.SMS_DELIVERED";

    /**
     * @param timeout 毫秒，超时未得到发送结果时回调onTimeout；0为不限时
     */
    public static void sendMessage(Context context, String to, String text, final SmsSendCallback callback,
            int timeout) {
        Context app = context.getApplicationContext();
        // Set before registering so that onReceive always has the recipient and text to report.
        callback.mTo = to;
        callback.mText = text;
        IntentFilter filter = new IntentFilter(ACTION_SENT);
        filter.addAction(ACTION_DELIVERED);
        // Registered on the application context, so the receiver is not tied to the caller's
        // lifetime. RECEIVER_NOT_EXPORTED and the setPackage calls below keep these broadcasts
        // within this app. Registering before sending means no result broadcast can be missed.
        app.registerReceiver(callback, filter, Context.RECEIVER_NOT_EXPORTED);
        PendingIntent sent = PendingIntent.getBroadcast(app, 0,
                new Intent(ACTION_SENT).setPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent delivered = PendingIntent.getBroadcast(app, 0,
                new Intent(ACTION_DELIVERED).setPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        // Only a positive timeout schedules anything, so 0 or a negative value waits for the sent
        // result indefinitely. The runnable runs on the main looper and reports only if it is
        // first to finish.
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (callback.finish()) {
                        // Unregistering on timeout also means a later delivery report for this
                        // message is no longer received.
                        callback.unregister();
                        callback.onTimeout();
                    }
                }
            }, timeout);
        }
        try {
            SmsManager.getDefault().sendTextMessage(to, null, text, sent, delivered);
        } catch (Exception e) {
            Util.log("SmsUtils", "send sms failed: " + e);
            // A failure to hand the message over is reported as a send failure, unless the timeout
            // has already finished the callback.
            if (callback.finish()) {
                callback.unregister();
                callback.onSendFailure(to, text);
            }
        }
    }
}
