/*
 * Base for GET downloads: a 2xx reply with a body goes to the subclass's onSuccess, and anything
 * else becomes a localized error message that onFailure logs.
 */
package cn.telvebex.gamebilling.request;

import org.apache.http.HttpStatus;

import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

/**
 * 用于文件下载的请求，只返回成功状态码(2XX)时，onSuccess(byte[] fileBytes)方法才会被执行，并在此方法中完成对文件的处理
 * ，如保存等
 * 
 */
public abstract class DownloadRequest extends BaseRequest
{

  public DownloadRequest()
  {
    super();
  }

  public DownloadRequest(RequestArgs requestArgs)
  {
    super(requestArgs);
  }

  public String method()
  {
    return "GET";
  }

  /**
   * 请求成功时通过这个方法来返回文件，请做完所有文件处理
   * 
   * @param fileBytes
   */
  protected abstract void onSuccess(byte[] fileBytes);

  public void onFailure(String exceptionMessage)
  {
    Util.log("ServerException", exceptionMessage);
  }

  public void onResponse(int responseCode, byte[] bodyStream)
  {
    String exceptionMessage = ResourcesUtil
        .getRString("gc_unknown_server_error");
    // A 2xx code with a null body still counts as a failure; a 404 gives the file-not-found text,
    // and a 500 gives the generic server-error text.
    if (responseCode >= 200 && responseCode < 300 && bodyStream != null)
    {
      onSuccess(bodyStream);
    }
    else
    {
      if (HttpStatus.SC_NOT_FOUND == responseCode)
      {
        exceptionMessage = ResourcesUtil.getRString("gc_file_not_found");
      }
      onFailure(exceptionMessage);
    }
  }

}
