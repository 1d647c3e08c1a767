/*
 * Callback pair for a request outcome: a parsed body on success or a message on failure.
 */
package cn.telvebex.gamecommunity.request;

/**
 * 请求结果的代理
 */
public interface RequestDelegate {

    void onSuccess(Object responseBody);

    void onFailure(String exceptionMessage);
}
