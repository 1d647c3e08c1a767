package cn.telvebex.sdk.response;

/**
 * 返回资源列表的响应
 */
public class ListResponse extends Response {
}
