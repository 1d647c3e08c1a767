/*
 * Fetches SynInstall records over the network and defines how each record's fields are read from
 * and written to a generic Resource. getSynInstallList builds a GET request with a single "type"
 * argument and a caller-supplied path, launches it, and passes the list from the parsed page to a
 * SynInstallCallback. getResourceClass registers one accessor per attribute name. Each accessor
 * casts the Resource back to SynInstall and touches a private field directly, so the attribute map
 * and the plain getters and setters share the same four fields.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.Collections;
import java.util.List;

public class SynInstall extends Resource {

    private String mConfigId;
    private String mConfigName;
    private int mConfigValue;
    private PromptDialog mPromptDialog;
    /**
     * Not registered in getResourceClass, so no attribute accessor reads or writes this flag.
     */
    public boolean isChecked;

    public SynInstall() {
    }

    /**
     * path is used verbatim as the request path rather than passed through getRelatedPath, so the
     * caller must supply the full relative path the request layer expects.
     */
    public static void getSynInstallList(String type, final String path, final SynInstallCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("type", type);
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public String path() {
                return path;
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // The cast, getList and the callback all run inside the try. A body that
                        // is not a ListStatus.Page, or an exception thrown by the callback's own
                        // onSuccess, reaches the catch and becomes an onFailure call carrying the
                        // localized unexpected-format message.
                        callback.onSuccess(((ListStatus.Page) responseBody).<SynInstall>getList());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // With no callback the failure is passed to the superclass's handling instead of
                // being dropped; the catch above only ever reaches this with a callback present.
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    public static ResourceClass getResourceClass(String resName) {
        // factory returns a blank instance, which the attribute accessors registered below then
        // fill one field at a time.
        ResourceClass klass = new ResourceClass(SynInstall.class, resName) {
            @Override
            public Resource factory() {
                return new SynInstall();
            }
        };
        klass.getAttributes().put("configId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((SynInstall) resource).mConfigId = value;
            }

            public String get(Resource resource) {
                return ((SynInstall) resource).mConfigId;
            }
        });
        klass.getAttributes().put("configName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((SynInstall) resource).mConfigName = value;
            }

            public String get(Resource resource) {
                return ((SynInstall) resource).mConfigName;
            }
        });
        klass.getAttributes().put("configValue", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((SynInstall) resource).mConfigValue = value;
            }

            public int get(Resource resource) {
                return ((SynInstall) resource).mConfigValue;
            }
        });
        // Keeps only the first element of the list, and an empty list clears mPromptDialog to
        // null; for example, a list of two dialogs stores just the first.
        klass.getAttributes().put("prompt", new ArrayAttribute(PromptDialog.class) {
            public void set(Resource resource, List<?> values) {
                ((SynInstall) resource).mPromptDialog = values.isEmpty() ? null : (PromptDialog) values.get(0);
            }

            public List<? extends Resource> get(Resource resource) {
                // Returns null rather than an empty list when no dialog is set, and otherwise a
                // one-element immutable list wrapping the stored dialog.
                return ((SynInstall) resource).mPromptDialog == null ? null : Collections.singletonList(((SynInstall) resource).mPromptDialog);
            }
        });
        return klass;
    }

    public void setConfigId(String configId) {
        mConfigId = configId;
    }

    public String getConfigId() {
        return mConfigId;
    }

    public void setConfigName(String configName) {
        mConfigName = configName;
    }

    public String getConfigName() {
        return mConfigName;
    }

    public void setConfigValue(int configValue) {
        mConfigValue = configValue;
    }

    public int getConfigValue() {
        return mConfigValue;
    }

    public void setPromptDialog(PromptDialog promptDialog) {
        mPromptDialog = promptDialog;
    }

    public PromptDialog getPromptDialog() {
        return mPromptDialog;
    }

    /**
     * Receives the decoded SynInstall list on success; failures arrive through the inherited
     * BaseCallback onFailure.
     */
    public static abstract class SynInstallCallback extends BaseCallback {
        public abstract void onSuccess(List<SynInstall> synInstalls);
    }
}
