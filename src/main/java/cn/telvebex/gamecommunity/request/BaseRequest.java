/*
 * Describes one call to the community server. A subclass gives the HTTP method, the path and the
 * two result callbacks. This base keeps the arguments, turns a relative path into a full URL and
 * builds the Apache request. launch passes the request to GameCommunityMain.makeRequest, and
 * Client.makeRequest calls generateRequest and then onResponse or onResponseError.
 */
package cn.telvebex.gamecommunity.request;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.utility.Const;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 社区服务器的一次请求：方法、路径、参数，由GameCommunityMain交给Client执行
 */
public abstract class BaseRequest {

    protected static final String TAG = "BaseRequest";

    /**
     * This is the same object the caller passed in, so values put into it before the request is
     * built still reach the request.
     */
    private RequestArgs mArgs;

    public BaseRequest() {
        this(new RequestArgs());
    }

    public BaseRequest(RequestArgs args) {
        mArgs = args;
    }

    public RequestArgs getArgs() {
        return mArgs;
    }

    /**
     * 是否需要先登录
     */
    public boolean wantsLogin() {
        return false;
    }

    public abstract String method();

    /**
     * 完整地址，或相对于服务器地址的路径
     */
    public abstract String path();

    /**
     * name相对于社区服务器地址（Const.getServerUrl()）的完整地址
     */
    public String getRelatedPath(String name) {
        return Const.getServerUrl() + name;
    }

    public String url() {
        String path = path();
        return path.startsWith("http://") || path.startsWith("https://") ? path : getRelatedPath(path);
    }

    protected HttpUriRequest generateRequest() {
        // Only the exact upper-case "POST" sends a form body; any other method string becomes an
        // HttpGet.
        if ("POST".equals(method())) {
            HttpPost post = new HttpPost(url());
            try {
                post.setEntity(new UrlEncodedFormEntity(mArgs.getPairs(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return post;
        }
        String query = URLEncodedUtils.format(mArgs.getPairs(), "UTF-8");
        String url = url();
        if (query.length() > 0) {
            // The query is joined with '&' if the path already has one, so "list?a=1" plus uid=7
            // gives "list?a=1&uid=7". An empty argument list leaves the URL as it was.
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return new HttpGet(url);
    }

    /**
     * 在主线程返回服务器的响应
     */
    public abstract void onResponse(int responseCode, byte[] body);

    /**
     * 请求未能发出或没有响应
     */
    public abstract void onResponseError(String message);

    public void launch() {
        GameCommunityMain.makeRequest(this);
    }
}
