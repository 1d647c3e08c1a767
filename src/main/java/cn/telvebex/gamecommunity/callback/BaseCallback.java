package cn.telvebex.gamecommunity.callback;

/**
 * 社区请求回调的基类：失败时返回错误信息（同计费SDK的BaseCallback）
 */
public abstract class BaseCallback extends cn.telvebex.sdk.callback.BaseCallback {
}
