/*
 * Describes a charge resource whose seven string fields are bound to named attributes, and sends
 * the charge request itself. getResourceClass builds a ResourceClass whose factory makes empty
 * Charge objects and whose attribute map ties each key, such as USR-BUY-URL, to one field through
 * a set/get pair. The static charge method uses no instance state: it takes a buy URL and optional
 * billing, phone and verification values, issues a GET request, and reports the outcome to the
 * callback or, with no callback, as an on-screen message.
 */
package cn.telvebex.gamebilling.resource;

import android.text.TextUtils;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.request.NetRequest;
import cn.telvebex.gamebilling.request.RequestArgs;
import cn.telvebex.sdk.attribute.StringAttribute;
import cn.telvebex.sdk.callback.BaseCallback;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.resource.ResourceClass;
import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

/**
 * 支付接口返回的资源
 */
public class Charge extends Resource {

    /**
     * Each call builds a new ResourceClass with its own attribute map. Every accessor casts its
     * Resource argument to Charge, so these attributes only work on Charge objects; any other
     * Resource throws ClassCastException.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(Charge.class, "resource") {
            @Override
            public Resource factory() {
                return new Charge();
            }
        };
        // Key names differ from field names, so a search by field name will not find them:
        // SMS-CHECK-STRING feeds mBuySmsCheck, USR-BUY-SMSCODE feeds mBuySmsCode, and the USR-TB
        // keys feed the three online-game ids.
        resClass.getAttributes().put("USR-BUY-URL", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((Charge) obj).mBuyUrl = value;
            }

            @Override
            public String get(Resource obj) {
                return ((Charge) obj).mBuyUrl;
            }
        });
        resClass.getAttributes().put("USR-BUY-SMS", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((Charge) obj).mBuySms = value;
            }

            @Override
            public String get(Resource obj) {
                return ((Charge) obj).mBuySms;
            }
        });
        resClass.getAttributes().put("SMS-CHECK-STRING", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((Charge) obj).mBuySmsCheck = value;
            }

            @Override
            public String get(Resource obj) {
                return ((Charge) obj).mBuySmsCheck;
            }
        });
        resClass.getAttributes().put("USR-BUY-SMSCODE", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((Charge) obj).mBuySmsCode = value;
            }

            @Override
            public String get(Resource obj) {
                return ((Charge) obj).mBuySmsCode;
            }
        });
        resClass.getAttributes().put("USR-TB-CID", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((Charge) obj).mOnlineGameCID = value;
            }

            @Override
            public String get(Resource obj) {
                return ((Charge) obj).mOnlineGameCID;
            }
        });
        resClass.getAttributes().put("USR-TB-CHID", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((Charge) obj).mOnlineGameCHID = value;
            }

            @Override
            public String get(Resource obj) {
                return ((Charge) obj).mOnlineGameCHID;
            }
        });
        resClass.getAttributes().put("USR-TB-CPID", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((Charge) obj).mOnlineGameCPID = value;
            }

            @Override
            public String get(Resource obj) {
                return ((Charge) obj).mOnlineGameCPID;
            }
        });
        return resClass;
    }

    /**
     * All fields start null and stay null until an attribute or setter assigns them; nothing here
     * checks or trims the values.
     */
    private String mBuyUrl;
    private String mBuySms;
    private String mBuySmsCheck;
    private String mBuySmsCode;
    private String mOnlineGameCID;
    private String mOnlineGameCHID;
    private String mOnlineGameCPID;

    /**
     * Reads no Charge instance, so the caller must pass the buy URL itself. buyUrl becomes the
     * request path exactly as given, and a null or empty value is not rejected here.
     */
    public static void charge(final String buyUrl, String billingCode, String phoneNumber, String verifyCode, final ChargeCallback callback) {
        // Each optional value is added only when non-empty. For example, billingCode "A1",
        // phoneNumber "" and verifyCode null produce a request that carries only Pi=A1.
        RequestArgs reqArgs = new RequestArgs();
        if (!TextUtils.isEmpty(billingCode)) {
            reqArgs.put("Pi", billingCode);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            reqArgs.put("uAccount", phoneNumber);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            reqArgs.put("VERICODE", verifyCode);
        }
        // The anonymous NetRequest fixes the method to GET and the path to buyUrl; buyUrl and
        // callback are final so the inner class can capture them.
        NetRequest request = new NetRequest(reqArgs) {
            @Override
            public String method() {
                return "GET";
            }

            @Override
            public String path() {
                return buyUrl;
            }

            @Override
            public void onSuccess(Object obj) {
                // The response object is ignored, and success carries no data. Without a callback,
                // gc_billing_ok is shown using the context from GameInterface.getInstance(), which
                // must already be available.
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    Util.showMessage(GameInterface.getInstance().getContext(), ResourcesUtil.getString("gc_billing_ok"));
                }
            }

            @Override
            public void onFailure(String message) {
                // The failure message passed in is dropped. The callback always receives the fixed
                // gc_billing_fail string, read with getRString, while the no-callback path reads
                // the same key with getString.
                if (callback != null) {
                    callback.onFailure(ResourcesUtil.getRString("gc_billing_fail"));
                } else {
                    Util.showMessage(GameInterface.getInstance().getContext(), ResourcesUtil.getString("gc_billing_fail"));
                }
            }
        };
        // launch starts the request built above; results reach the caller only through onSuccess
        // and onFailure, never as a return value.
        request.launch();
    }

    public void setBuyUrl(String mBuyUrl) {
        this.mBuyUrl = mBuyUrl;
    }

    public String getBuyUrl() {
        return mBuyUrl;
    }

    public void setBuySms(String mBuySms) {
        this.mBuySms = mBuySms;
    }

    public String getBuySms() {
        return mBuySms;
    }

    public void setBuySmsCode(String mBuySmsCode) {
        this.mBuySmsCode = mBuySmsCode;
    }

    public String getBuySmsCode() {
        return mBuySmsCode;
    }

    public void setBuySmsCheck(String mBuySmsCheck) {
        this.mBuySmsCheck = mBuySmsCheck;
    }

    public String getBuySmsCheck() {
        return mBuySmsCheck;
    }

    public void setOnlineGameCID(String mOnlineGameCID) {
        this.mOnlineGameCID = mOnlineGameCID;
    }

    public String getOnlineGameCID() {
        return mOnlineGameCID;
    }

    public void setOnlineGameCHID(String mOnlineGameCHID) {
        this.mOnlineGameCHID = mOnlineGameCHID;
    }

    public String getOnlineGameCHID() {
        return mOnlineGameCHID;
    }

    public void setOnlineGameCPID(String mOnlineGameCPID) {
        this.mOnlineGameCPID = mOnlineGameCPID;
    }

    public String getOnlineGameCPID() {
        return mOnlineGameCPID;
    }

    /**
     * Adds a no-argument onSuccess; the onFailure(String) that charge calls is inherited from
     * BaseCallback.
     */
    public static abstract class ChargeCallback extends BaseCallback {

        public abstract void onSuccess();

    }

}
