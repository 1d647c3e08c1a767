/*
 * Prefixes the number to form a key: 3 gives "DynamicType3".
 */
package cn.telvebex.gamecommunity.utility;

/**
 * 动态列表的分类，作为列表状态缓存的键
 */
public class DynamicType {

    public static String getFilterType(int dynamicType) {
        return "DynamicType" + dynamicType;
    }
}
