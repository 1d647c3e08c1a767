/*
 * Receives the SMS sent and delivered broadcasts for one message and turns them into callbacks.
 * SmsUtils fills the recipient and text, registers this receiver, and may also call finish and
 * unregister from its timeout or exception paths. The synchronized finish guard makes sure only
 * the first of sent result, timeout or send exception reports. The receiver stays registered after
 * the sent result so that a later delivery report can still arrive.
 */
package cn.telvebex.gamecommunity.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信发送结果的监听：接收SmsUtils发出的短信的发送、送达广播，超时未发出时onTimeout
 */
public abstract class SmsSendCallback extends BroadcastReceiver {

    protected Context mContext;
    /**
     * Package-private so SmsUtils can set them before registering. onReceive passes them to the
     * callbacks.
     */
    String mTo;
    String mText;
    /**
     * Set once by finish and read under the same lock. It is shared between the broadcast path and
     * SmsUtils' timeout and exception paths.
     */
    boolean mFinished;

    public SmsSendCallback(Context context) {
        mContext = context;
    }

    public abstract void onSendSuccess(String to, String text);

    public abstract void onSendFailure(String to, String text);

    public abstract void onTimeout();

    /**
     * 短信已发出但未送达
     */
    public void onDeliverFailure(String to, String text) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The result code is the one the system attached when firing the PendingIntent. Only
        // RESULT_OK counts as success.
        boolean ok = getResultCode() == Activity.RESULT_OK;
        if (SmsUtils.ACTION_SENT.equals(intent.getAction())) {
            // A sent result that arrives after the timeout or an exception already finished is
            // ignored.
            if (finish()) {
                if (ok) {
                    onSendSuccess(mTo, mText);
                } else {
                    onSendFailure(mTo, mText);
                }
            }
        } else if (SmsUtils.ACTION_DELIVERED.equals(intent.getAction())) {
            // Delivery is the last broadcast expected, so the receiver is removed before the
            // failure is reported. A successful delivery calls nothing.
            unregister();
            if (!ok) {
                onDeliverFailure(mTo, mText);
            }
        }
    }

    /**
     * 第一次得到结果（发送结果或超时）时返回true
     */
    synchronized boolean finish() {
        if (mFinished) return false;
        mFinished = true;
        return true;
    }

    void unregister() {
        // Swallowing IllegalArgumentException lets the timeout, exception and delivery paths each
        // call this without knowing whether another already did.
        try {
            mContext.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // 已注销
        }
    }
}
