/*
 * Reads SIM details through TelephonyManager and SubscriptionManager. getIMSI and isSimcardOK use
 * the caller's context, while the per-slot lookup and dual-mode check use the context from
 * ResourcesUtil. Lookups that lack permission return null instead of throwing, which isSimcardOK
 * then treats as no usable SIM.
 */
package cn.telvebex.gamecommunity.sms;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;

/**
 * SIM卡信息（TelephonyManager）：IMSI、双卡时每张卡的IMSI、SIM卡是否可用
 */
public class TelephonyMgr {

    private static TelephonyManager manager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMSI(Context context) {
        try {
            // A SecurityException, for example when the phone-state permission is missing, gives
            // null.
            return manager(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 双卡时第cardIndex（0或1）张卡的IMSI
     */
    public static String getSubscriberId(int cardIndex) {
        // Uses the global context from ResourcesUtil, so that context must be set before this is
        // called.
        Context context = ResourcesUtil.getContext();
        try {
            SubscriptionManager sm = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Null when the slot has no active subscription, for example slot 1 on a single-SIM
            // phone.
            SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(cardIndex);
            if (info == null) return null;
            // Builds a manager bound to that subscription so the IMSI read belongs to the chosen
            // slot.
            return manager(context).createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isDualMode() {
        // True only when more than one modem is active.
        return manager(ResourcesUtil.getContext()).getActiveModemCount() > 1;
    }

    public static boolean isSimcardOK(Context context) {
        // Unlike Util.isSimcardAvailable, this also needs a non-empty IMSI. A ready SIM whose IMSI
        // can't be read therefore counts as not OK.
        return manager(context).getSimState() == TelephonyManager.SIM_STATE_READY
                && !TextUtils.isEmpty(getIMSI(context));
    }
}
