/*
 * Adds to BaseCallback a success method that delivers only a message string.
 */
package cn.telvebex.gamecommunity.callback;

/**
 * 只返回一条结果信息的请求回调
 */
public abstract class SimpleCallback extends BaseCallback {

    public abstract void onSuccess(String message);
}
