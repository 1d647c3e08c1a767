/*
 * Base for request callbacks, which report failures as a message.
 */
package cn.telvebex.sdk.callback;

/**
 * 请求回调的基类：失败时返回错误信息
 */
public abstract class BaseCallback {

    public abstract void onFailure(String message);
}
