/*
 * Holds the five values a game supplies when it joins the community, fixed at construction.
 * verify() normalizes them in place. Until verify() has run, the getters return null for any value
 * that was passed as null.
 */
package cn.telvebex.gamecommunity.api;

import cn.telvebex.gamecommunity.utility.Util;

/**
 * 接入社区的游戏的设置：名称、key、secret、应用id和包名
 */
public class GameCommunitySettings {

    private String mName;
    private String mKey;
    private String mSecret;
    private String mId;
    private String mPackageName;

    public GameCommunitySettings(String name, String key, String secret, String id, String packageName) {
        mName = name;
        mKey = key;
        mSecret = secret;
        mId = id;
        mPackageName = packageName;
    }

    /**
     * 未设置的项按空字符串处理，并记录下来
     */
    public void verify() {
        if (mName == null) mName = "";
        if (mKey == null) mKey = "";
        if (mSecret == null) mSecret = "";
        if (mId == null) mId = "";
        if (mPackageName == null) mPackageName = "";
        // Only key and secret are checked. An empty one is logged through Util.log and does not
        // throw, so callers carry on with empty strings.
        if (mKey.length() == 0 || mSecret.length() == 0) {
            Util.log("GameCommunitySettings", "key or secret of the game is not set");
        }
    }

    public String getName() {
        return mName;
    }

    public String getKey() {
        return mKey;
    }

    public String getSecret() {
        return mSecret;
    }

    public String getId() {
        return mId;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
