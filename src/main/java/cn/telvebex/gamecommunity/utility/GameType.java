/*
 * Prefixes the number to form a key: 2 gives "GameType2".
 */
package cn.telvebex.gamecommunity.utility;

/**
 * 游戏列表的分类，作为列表状态缓存的键
 */
public class GameType {

    public static String getFilterKey(int gameType) {
        return "GameType" + gameType;
    }
}
