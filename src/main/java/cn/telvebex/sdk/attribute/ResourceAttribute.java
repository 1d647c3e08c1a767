package cn.telvebex.sdk.attribute;

import cn.telvebex.sdk.resource.Resource;

/**
 * 资源的一个属性；xml解析时以元素（或xml属性）的文本设置它
 */
public abstract class ResourceAttribute {

    /**
     * 以xml中的文本设置属性值
     */
    public abstract void setText(Resource obj, String text);
}
