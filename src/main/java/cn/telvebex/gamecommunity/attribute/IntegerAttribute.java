/*
 * Subclasses supply a typed set and get for an int field, and setText turns the SDK's text value
 * into an int and stores it through set.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.sdk.attribute.ResourceAttribute;

/**
 * 社区资源的整数属性：xml文本按十进制整数解析，无法解析时为0
 */
public abstract class IntegerAttribute extends ResourceAttribute {

    public abstract void set(Resource resource, int value);

    public abstract int get(Resource resource);

    @Override
    public void setText(cn.telvebex.sdk.resource.Resource obj, String text) {
        int value = 0;
        try {
            // Surrounding spaces are trimmed. "3000000000" overflows int and, like "" or "1.5",
            // stores 0. A null text throws a NullPointerException from trim(), which is not
            // caught.
            value = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
        }
        set((Resource) obj, value);
    }
}
