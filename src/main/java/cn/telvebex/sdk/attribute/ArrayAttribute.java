/*
 * Base for attributes whose value is a list of child resources. The XML parser collects the parsed
 * items and hands them over in one set call.
 */
package cn.telvebex.sdk.attribute;

import cn.telvebex.sdk.resource.Resource;

import java.util.List;

/**
 * 资源列表属性，列表中每一项是elementClass类型的资源（由其注册的ResourceClass解析）
 */
public abstract class ArrayAttribute extends ResourceAttribute {

    private final Class<? extends Resource> mElementClass;

    public ArrayAttribute(Class<? extends Resource> elementClass) {
        mElementClass = elementClass;
    }

    public Class<? extends Resource> getElementClass() {
        return mElementClass;
    }

    public abstract void set(Resource obj, List<?> values);

    public abstract List<? extends Resource> get(Resource obj);

    /**
     * Empty because a list has no text form. Lists arrive only through set.
     */
    @Override
    public void setText(Resource obj, String text) {
    }
}
