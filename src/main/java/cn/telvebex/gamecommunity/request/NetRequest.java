/*
 * Asks the server for XML, parses the body with Util.getObjectFromXml and routes the result to
 * onSuccess or onFailure. Success needs three things: a 2xx code, a parsed Response, and status 0
 * in that Response. Otherwise the message is taken from the Response or from one of two
 * ServerException types. Network errors reported by the client also end in onFailure.
 */
package cn.telvebex.gamecommunity.request;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.exception.ServerException;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 服务器返回一段xml文本，解析为响应实体：状态为0时onSuccess，否则onFailure（同计费SDK的NetRequest）
 */
public abstract class NetRequest extends BaseRequest {

    private static final String CONTENT_TYPE = "application/xml";

    public NetRequest() {
        super();
    }

    public NetRequest(RequestArgs args) {
        super(args);
    }

    @Override
    protected HttpUriRequest generateRequest() {
        // The headers are added after the base builds the request, so both GET and POST carry
        // them.
        HttpUriRequest req = super.generateRequest();
        req.addHeader("Accept", CONTENT_TYPE);
        req.addHeader("Response-Type", "xml");
        return req;
    }

    /**
     * 请求成功时返回响应实体
     */
    public void onSuccess(Object responseBody) {
    }

    /**
     * 请求失败时返回错误信息，默认提示出来
     */
    public void onFailure(String exceptionMessage) {
        // The default logs the message and shows it with the community context. Showing is skipped
        // when no GameCommunityMain instance exists.
        Util.log(TAG, "request failed: " + exceptionMessage);
        if (GameCommunityMain.getInstance() != null) {
            Util.showMessage(GameCommunityMain.getInstance().getContext(), exceptionMessage);
        }
    }

    @Override
    public void onResponse(int responseCode, byte[] body) {
        Object responseBody = Util.getObjectFromXml(body);
        Util.log(TAG, "responseCode=" + responseCode + " responseBody=" + responseBody);
        // HTTP 200 with a Response of status 0 succeeds. HTTP 200 with status 3, or HTTP 500 with
        // a Response, fails with that Response's message.
        if (responseCode >= 200 && responseCode < 300 && responseBody instanceof Response
                && ((Response) responseBody).getStatus() == 0) {
            onSuccess(responseBody);
        } else {
            String message = null;
            if (responseBody instanceof Response) {
                message = ((Response) responseBody).getMessage();
            } else if (responseBody instanceof ServerException) {
                message = ((ServerException) responseBody).getMessage();
            } else if (responseBody instanceof cn.telvebex.sdk.resource.ServerException) {
                message = ((cn.telvebex.sdk.resource.ServerException) responseBody).getMessage();
            }
            // When no message was found, for example for an unparsable body, the
            // gc_unknown_server_error string is used.
            onFailure(message != null ? message : ResourcesUtil.getRString("gc_unknown_server_error"));
        }
    }

    @Override
    public void onResponseError(String message) {
        // Client-side failures carry the network error text and go through the same onFailure as
        // server errors.
        onFailure(message);
    }
}
