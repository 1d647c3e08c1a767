/*
 * Parses the XML reply into an object and then decides the outcome: only a 2xx code with a
 * non-null Response whose status is 0 reaches onSuccess. Every other case goes through
 * onFailure(Object), which turns a Response or ServerException into a message string for
 * onFailure(String). Subclasses override the two empty hooks.
 */
package cn.telvebex.gamebilling.request;

import cn.telvebex.sdk.resource.ServerException;
import cn.telvebex.sdk.response.Response;
import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

/**
 * 服务器返回一段xml文本，且xml文本可以通过xml解析后生成响应实体
 * 
 */
public abstract class NetRequest extends NetContentRequest
{

  public NetRequest()
  {
    super();
  }

  public NetRequest(RequestArgs requestArgs)
  {
    super(requestArgs);
  }

  /**
   * 请求成功时通过这个方法来返回响应实体
   * 
   * @param responseBody
   */
  public void onSuccess(Object responseBody)
  {
  }

  /**
   * 请求失败时通过这个方法来返回错误信息
   * 
   * @param exceptionMessage
   */
  public void onFailure(String exceptionMessage)
  {
  }

  public void onResponse(int responseCode, byte[] bodyStream)
  {
    Object responseBody = Util.getObjectFromXml(bodyStream);
    Util.log(TAG, "responseCode=" + responseCode);
    Util.log(TAG, "responseBody=" + responseBody);
    // 这里可以返回多种类型的消息体，但不论成功还是失败，通过返回码和自定义的responseBody就可以判断了
    onResponse(responseCode, responseBody);
  }

  /**
   * For example, code 200 with status 3 fails and carries the server's message, while code 500
   * fails even if the body parsed.
   */
  protected void onResponse(int responseCode, Object responseBody)
  {
    if (responseCode >= 200 && responseCode < 300)
    {
      if (responseBody != null && !(responseBody instanceof ServerException))
      {
        Response response = (Response) responseBody;
        if (response.getStatus() == 0)
        {
          onSuccess(responseBody);
        }
        else
        {
          onFailure(responseBody);
        }
      }
      else
      {
        onFailure(responseBody);
      }
    }
    else
    {
      onFailure(responseBody);
    }
  }

  protected void onFailure(Object responseBody)
  {
    String exceptionMessage = ResourcesUtil
        .getRString("gc_unknown_server_error");
    // A failed Response is wrapped in a ServerException so that the next check can take its
    // message; a null or other body keeps the generic text.
    if (responseBody != null && responseBody instanceof Response)
    {
      Response response = (Response) responseBody;
      ServerException exception = new ServerException();
      exception.setMessage(response.getMessage());
      responseBody = exception;
    }
    if (responseBody != null && responseBody instanceof ServerException)
    {
      ServerException exception = (ServerException) responseBody;
      exceptionMessage = exception.getMessage();
    }
    onFailure(exceptionMessage);
  }

}
