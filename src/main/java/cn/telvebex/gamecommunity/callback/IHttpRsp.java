/*
 * Splits a request's outcome into a success object or a failure message.
 */
package cn.telvebex.gamecommunity.callback;

/**
 * 网络请求（登录、图片下载等）的结果监听
 */
public interface IHttpRsp {

    void onSuccess(Object response);

    void onFailure(String message);
}
