/*
 * Holds four leaderboard query values fixed in the constructor and exposes them through getters
 * only. It defines no equals or hashCode, so two instances with equal values are different map
 * keys.
 */
package cn.telvebex.gamecommunity.utility;

/**
 * 排行榜查询条件：游戏、排行榜、排行榜类型和时间范围
 */
public class ScoreType {

    private String mGameId;
    private String mLeaderboardId;
    private int mLeaderboardType;
    private int mDataSpan;

    public ScoreType(String gameId, String leaderboardId, int leaderboardType, int dataSpan) {
        mGameId = gameId;
        mLeaderboardId = leaderboardId;
        mLeaderboardType = leaderboardType;
        mDataSpan = dataSpan;
    }

    public String getGameId() {
        return mGameId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public int getLeaderboardType() {
        return mLeaderboardType;
    }

    public int getDataSpan() {
        return mDataSpan;
    }
}
