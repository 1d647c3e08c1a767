package cn.telvebex.sdk.resource;

/**
 * 服务器返回的xml元素对应的实体，由ResourceClass生成并填充属性
 */
public abstract class Resource {
}
