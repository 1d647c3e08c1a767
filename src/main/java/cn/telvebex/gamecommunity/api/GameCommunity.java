package cn.telvebex.gamecommunity.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.telvebex.gamecommunity.callback.IChallenge;
import cn.telvebex.gamecommunity.callback.ILogin;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.sms.SmsSendCallback;

/**
 * SDK接入的基础类
 */
public class GameCommunity {
    /**
     * 接入SDK
     * @param main 继承了{@link Activity}的主类
     * @param appName Application类名
     * @param key 标识应用的key
     * @param secret 标识应用的密码
     * @param appId 应用id
     * @param packageName 包名
     */
    public static void initializeSDK(Activity main, String appName, String key, String secret, String appId,
            String packageName) {
        // Initialization goes through a static method of GameCommunityMain. The other calls here,
        // except exit, go to the shared instance from getInstance().
        GameCommunityMain.initializeSDK(main, appName, key, secret, appId, packageName);
    }

    /**
     * 启动进入游戏中心
     * 
     * @param context 上下文
     */
    public static void launchGameCommunity(Context context) {
        GameCommunityMain.enterGameCommunity(context);
    }

    /**
     * 启动进入游戏推荐页面
     * 
     * @param context 上下文
     */
    public static void launchGameRecommend(Context context) {
        GameCommunityMain.viewRecommendGames(context);
    }

    /**
     * 上传排行榜
     * 
     * @param leaderboardId 排行榜id
     * @param score 本次闯关的分数
     * @param callback 上传分数结果回调监听
     */
    public static void commitScore(String leaderboardId, long score, Score.SubmitToCallback callback) {
        GameCommunityMain.getInstance().commitScore(leaderboardId, score, callback);
    }

    /**
     * 上传排行榜
     * 
     * @param leaderboardId 排行榜id
     * @param score 本次闯关的分数
     */
    public static void commitScore(String leaderboardId, long score) {
        // Without a callback the caller gets no upload result. The overload above delivers it to
        // Score.SubmitToCallback.
        GameCommunityMain.getInstance().commitScore(leaderboardId, score);
    }
    
    /**
     * 使用应用key通过短信提交分数
     * 
     * @param score 分数
     */
    public static void sendScoreMessage(long score) {
        // The key is read from the shared instance on every call, so this always sends with the
        // application key. Use commitScoreByMessage to send with a different key.
        GameCommunityMain.getInstance().sendScoreMessage(GameCommunityMain.getInstance().getAppKey(), score);
    }

    /**
     * 上传分数并获取排名，异步回调
     * 
     * @param leaderboardId 排行榜id
     * @param score 本次闯关的分数
     * @param callback 上传分数结果回调监听
     */
    public static void commitScoreWithRank(String leaderboardId, long score, Score.SubmitScoreCallback callback) {
        GameCommunityMain.getInstance().commitScoreWithRank(leaderboardId, score, callback);
    }

    /**
     * 上传分数并获取排名
     * 
     * @param context 上下文
     * @param leaderboardId 排行榜id
     * @param score 本次闯关的分数
     */
    public static void commitScoreWithRank(Context context, String leaderboardId, long score) {
        // Same upload as the callback overload, but the rank result is not handed back to the
        // caller.
        GameCommunityMain.getInstance().commitScoreWithRank(context, leaderboardId, score);
    }
    
    /**
     * 通过短信提交分数
     * 
     * @param key 提交使用的key
     * @param score 本次闯关的分数
     * @param smsSendCallback 短信流程回调监听
     */
    public static void commitScoreByMessage(String key, long score, SmsSendCallback smsSendCallback) {
        GameCommunityMain.getInstance().sendScoreMessage(key, score, smsSendCallback);
    }
    
    /**
     * 通过短信提交分数，不回调返回结果
     * 
     * @param key 提交使用的key
     * @param score 本次闯关的分数
     */
    public static void commitScoreByMessage(String key, long score) {
        // No SmsSendCallback is passed, so the caller learns nothing of how the SMS flow ends.
        GameCommunityMain.getInstance().sendScoreMessage(key, score);
    }
    
    /**
     * 获取当前排位赛ID
     * 
     * @return 排位赛ID，有可能为null
     */
    public static String getCurrentChallengeId() {
        return GameCommunityMain.getInstance().getCurrentChallengeId();
    }
    
    /**
     * 获取当前排位赛交叉ID
     * 
     * @return 排位赛交叉ID，有可能为null
     */
    public static String getCurrentChallengeCrossId() {
        return GameCommunityMain.getInstance().getCurrentChallengeCrossId();
    }
    
    /**
     * 清除当前排位赛信息（排位赛ID与交叉ID）
     */
    public static void clearChallengeState() {
        // Nothing is cleared when the challenge ID is null or empty, even if a cross ID is still
        // set.
        if (!TextUtils.isEmpty(getCurrentChallengeId())) {
            // The ID and cross ID are reset together here, so this path leaves no cross ID behind
            // once the ID is gone.
            GameCommunityMain.getInstance().setCurrentChallengeId(null);
            GameCommunityMain.getInstance().setCurrentChallengeCrossId(null);
        }        
    }
    
    /**
     * 提交排位赛成绩，异步回调
     * 
     * @param context
     *            上下文
     * @param scoreValue
     *            本次闯关的分数
     * @param callback
     *            上传分数结果回调监听
     */
    public static void commitChallengeScore(Context context, long scoreValue, Challenge.SubmitScoreCallback callback) {
        GameCommunityMain.getInstance().commitChallengeScore(context, scoreValue, callback);
    }
    
    /**
     * 提交排位赛成绩
     * 
     * @param context
     *            上下文
     * @param scoreValue
     *            本次闯关的分数
     */
    public static void commitChallengeScore(Context context, long scoreValue) {
        GameCommunityMain.getInstance().commitChallengeScore(context, scoreValue);
    }

    /**
     * 打开成就,不获取解锁信息
     * 
     * @param achievementId
     *            成就标识
     */
    public static void openAchievement(String achievementId) {
        // No unlock information comes back here. The overload below reports it through
        // Achievement.UnlockCallback.
        GameCommunityMain.getInstance().openAchievement(achievementId);
    }

    /**
     * 打开成就
     * 
     * @param achievementId
     *            成就标识
     * @param callback
     *            解锁成就回调方法
     */
    public static void openAchievement(String achievementId, Achievement.UnlockCallback callback) {
        GameCommunityMain.getInstance().openAchievement(achievementId, callback);
    }

    /**
     * 退出游戏中心
     */
    public static void exit() {
        GameCommunityMain.exit();
    }
    
    /**
     * 设置挑战代理
     * 
     * @param delegate
     *            挑战代理实现类
     */
    public static void setChallengeDelegate(IChallenge delegate) {
        GameCommunityMain.getInstance().setChallengeDelegate(delegate);
    }

    /**
     * 设置自定义用户登录
     * 
     * @param delegate
     *            自定义用户登录实现类
     */
    public static void setLoginDelegate(ILogin delegate) {
        GameCommunityMain.getInstance().setLoginDelegate(delegate);
    }

}
