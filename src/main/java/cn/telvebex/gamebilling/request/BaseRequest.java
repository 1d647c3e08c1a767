/*
 * Subclasses supply a path and an onResponse handler, and may override method. launch builds the
 * HTTP request on a new background thread with its own DefaultHttpClient, then posts the status
 * code and body back to the main looper. Arguments become a form-encoded body for POST or a query
 * string for GET.
 */
package cn.telvebex.gamebilling.request;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;

import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

/**
 * 计费服务器请求：在后台线程里用httpclient发出，在主线程里返回结果
 * 
 */
public abstract class BaseRequest
{
  protected static final String TAG = "BillingRequest";

  /** 计费服务器地址的设置（res/values/billing.xml） */
  public static final String SERVER_URL = "gc_billing_server_url";

  private RequestArgs mRequestArgs;

  public BaseRequest()
  {
    this(null);
  }

  public BaseRequest(RequestArgs requestArgs)
  {
    // A null argument set is replaced by an empty one so generateRequest never sees null.
    mRequestArgs = requestArgs != null ? requestArgs : new RequestArgs();
  }

  public String method()
  {
    return "POST";
  }

  /**
   * 相对于计费服务器地址的路径，或完整的url
   */
  public abstract String path();

  /**
   * 服务器返回后执行（主线程）；网络错误时responseCode为0，bodyStream为null
   */
  public abstract void onResponse(int responseCode, byte[] bodyStream);

  public String url()
  {
    String path = path();
    // An absolute http or https path is used unchanged; anything else is appended to the
    // configured server URL.
    if (path.startsWith("http://") || path.startsWith("https://"))
    {
      return path;
    }
    return getServerUrl() + path;
  }

  /**
   * 计费服务器地址
   */
  public static String getServerUrl()
  {
    return ResourcesUtil.getRString(SERVER_URL);
  }

  protected HttpUriRequest generateRequest()
  {
    // Only the exact string "GET" switches to a query string; any other method value sends a POST.
    if ("GET".equals(method()))
    {
      String query = URLEncodedUtils.format(mRequestArgs.toNameValuePairs(), "UTF-8");
      // With no arguments no "?" is added; with a=1 and b="x y" the URL ends in "?a=1&b=x+y".
      return new HttpGet(query.length() == 0 ? url() : url() + "?" + query);
    }
    HttpPost post = new HttpPost(url());
    try
    {
      post.setEntity(new UrlEncodedFormEntity(mRequestArgs.toNameValuePairs(), "UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      // If the encoding is rejected, the POST goes out without a body.
      Util.log(TAG, e.toString());
    }
    return post;
  }

  public void launch()
  {
    // The handler is bound to the main looper, so onResponse runs on the main thread whichever
    // thread called launch.
    final Handler handler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable()
    {
      public void run()
      {
        // These defaults reach onResponse unchanged when building or executing the request throws.
        int code = 0;
        byte[] body = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try
        {
          HttpUriRequest req = generateRequest();
          Util.log(TAG, req.getMethod() + " " + req.getURI());
          HttpResponse rsp = client.execute(req);
          code = rsp.getStatusLine().getStatusCode();
          body = rsp.getEntity() != null ? EntityUtils.toByteArray(rsp.getEntity()) : null;
        }
        catch (Exception e)
        {
          Util.log(TAG, "request failed: " + e);
        }
        finally
        {
          // Each launch owns its client, so its connections are shut down whether or not the
          // request succeeded.
          client.getConnectionManager().shutdown();
        }
        final int responseCode = code;
        final byte[] bodyStream = body;
        handler.post(new Runnable()
        {
          public void run()
          {
            onResponse(responseCode, bodyStream);
          }
        });
      }
    }).start();
  }
}
