/*
 * Holds community-wide values: the server address, read from a string resource on every call;
 * default drawable ids, resolved once when the class is first loaded; two shared date formats;
 * login-state strings kept in mutable statics; and the set of network access types.
 */
package cn.telvebex.gamecommunity.utility;

import java.text.SimpleDateFormat;

/**
 * 社区的常量：服务器地址、默认图片、日期格式、网络类型和登录过程的标识
 */
public class Const {

    /** 社区服务器地址（res/values 中的 gc_server_url） */
    public static String getServerUrl() {
        return ResourcesUtil.getRString("gc_server_url");
    }

    /** 默认图片：游戏、用户、功能、勋章 */
    public static final int IMG_GAME = ResourcesUtil.getDrawableId("gc_game_default_icon");
    public static final int IMG_USER = ResourcesUtil.getDrawableId("gc_default_icon");
    public static final int IMG_FUNC = ResourcesUtil.getDrawableId("gc_menu_default");
    public static final int IMG_MEDAL = ResourcesUtil.getDrawableId("gc_badge_icon");

    /**
     * Both formats are single shared instances, used for full timestamps and for dates without a
     * time.
     */
    public static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_SHORT = new SimpleDateFormat("yyyy-MM-dd");

    /** 加密后的IMSI */
    public static String sSimId;
    /** 统一令牌 */
    public static String sLoginToken;
    /** 获取令牌的短信中的随机数 */
    public static String sRandomId;

    /** 接入网络类型 */
    public enum Network {
        CMNET, CMWAP, WIFI
    }
}
