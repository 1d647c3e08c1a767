/*
 * Prefixes the number to form a key: 1 gives "UserType1".
 */
package cn.telvebex.gamecommunity.utility;

/**
 * 用户列表的分类，作为列表状态缓存的键
 */
public class UserType {

    public static String getFilterKey(int userType) {
        return "UserType" + userType;
    }
}
