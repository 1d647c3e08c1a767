/*
 * Configuration entries with an id, a name and an int value: getCfgDetails GETs a caller-chosen
 * path with a "type" argument and passes the parsed list to a ListCallback, while UpdateConfig
 * POSTs one id and value to config/update_config and passes back the server message. Both requests
 * require login and turn an unexpected body into a failure with the
 * "gc_unexpected_response_format" string; getResourceClass maps the three response keys onto the
 * private fields.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class Config extends Resource {

    private String mConfigId;
    private String mConfigName;
    private int mConfigValue;
    /**
     * Not registered in getResourceClass, so parsing never sets it; it starts false on each new
     * instance and only code holding the object changes it.
     */
    public boolean isChecked;

    public Config() {
    }

    /**
     * The path is used as given, not passed through getRelatedPath as the other requests are, so
     * the caller must supply the form NetRequest expects.
     */
    public static void getCfgDetails(String type, final String path, final ListCallback callback) {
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
                // A null callback drops the list; failures then go to NetRequest's own onFailure.
                if (callback != null) {
                    try {
                        // The cast and getList() stay inside the try, so a mismatched body ends in
                        // onFailure with the localized format message.
                        callback.onSuccess(((ListStatus.Page) responseBody).<Config>getList());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Sends the id under "config_id" and the value as a decimal string (value 1 becomes "1");
     * success yields only the Response message.
     */
    public static void UpdateConfig(String configId, int value, final UpdateCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("config_id", configId);
        args.put("value", String.valueOf(value));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("config/update_config");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        callback.onSuccess(((Response) responseBody).getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            // Sends the failure to the callback when set, otherwise to NetRequest's default
            // handling.
            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Each call builds a new descriptor whose factory() supplies empty Config instances; isChecked
     * is not among the mapped attributes.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(Config.class, resName) {
            @Override
            public Resource factory() {
                return new Config();
            }
        };
        klass.getAttributes().put("configId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Config) resource).mConfigId = value;
            }

            public String get(Resource resource) {
                return ((Config) resource).mConfigId;
            }
        });
        klass.getAttributes().put("configName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Config) resource).mConfigName = value;
            }

            public String get(Resource resource) {
                return ((Config) resource).mConfigName;
            }
        });
        // Mapped as an integer attribute, matching the int that UpdateConfig sends as "value".
        klass.getAttributes().put("configValue", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Config) resource).mConfigValue = value;
            }

            public int get(Resource resource) {
                return ((Config) resource).mConfigValue;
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

    /**
     * Receives every config entry from one getCfgDetails call; there is no paging.
     */
    public static abstract class ListCallback extends BaseCallback {
        public abstract void onSuccess(List<Config> configs);
    }

    /**
     * Receives the server's message after UpdateConfig succeeds.
     */
    public static abstract class UpdateCallback extends BaseCallback {
        public abstract void onSuccess(String resultMessage);
    }
}
