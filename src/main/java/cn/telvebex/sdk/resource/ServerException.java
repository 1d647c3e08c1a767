/*
 * A Resource that carries an error message. It is returned in place of a parsed object when a
 * response cannot be used.
 */
package cn.telvebex.sdk.resource;

/**
 * 请求失败（服务器错误或无法解析的返回内容）时的错误信息
 */
public class ServerException extends Resource {

    private String mMessage;

    public ServerException() {
    }

    public ServerException(String message) {
        mMessage = message;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "ServerException: " + mMessage;
    }
}
