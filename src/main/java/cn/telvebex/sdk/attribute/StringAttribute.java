/*
 * Base for attributes that hold plain text. setText from the parser forwards straight to set.
 */
package cn.telvebex.sdk.attribute;

import cn.telvebex.sdk.resource.Resource;

/**
 * 文本属性
 */
public abstract class StringAttribute extends ResourceAttribute {

    public abstract void set(Resource obj, String value);

    public abstract String get(Resource obj);

    @Override
    public void setText(Resource obj, String text) {
        set(obj, text);
    }
}
