/*
 * Adds headers asking for an XML reply to each request built through generateRequest, so
 * subclasses only need to handle parsing.
 */
package cn.telvebex.gamebilling.request;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 服务器返回的内容是一段xml文本
 * 
 */
public abstract class NetContentRequest extends BaseRequest
{
  private static final String CONTENT_TYPE = "application/xml";

  public NetContentRequest()
  {
    super();
  }

  public NetContentRequest(RequestArgs requestArgs)
  {
    super(requestArgs);
  }

  protected HttpUriRequest generateRequest()
  {
    HttpUriRequest req = super.generateRequest();
    req.addHeader("Accept", CONTENT_TYPE);
    req.addHeader("Response-Type", "xml");
    return req;
  }

}
