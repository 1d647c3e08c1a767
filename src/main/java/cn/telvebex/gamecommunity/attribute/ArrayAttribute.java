/*
 * Lets community resources use the SDK's list attributes. The overrides that take the SDK Resource
 * cast it to the community Resource and forward to the abstract set and get that a subclass
 * implements. Passing any other Resource type raises a ClassCastException.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;

import java.util.List;

/**
 * 社区资源的列表属性：列表中每一项是elementClass类型的社区资源
 */
public abstract class ArrayAttribute extends cn.telvebex.sdk.attribute.ArrayAttribute {

    public ArrayAttribute(Class<? extends Resource> elementClass) {
        super(elementClass);
    }

    public abstract void set(Resource resource, List<?> values);

    public abstract List<? extends Resource> get(Resource resource);

    @Override
    public void set(cn.telvebex.sdk.resource.Resource obj, List<?> values) {
        set((Resource) obj, values);
    }

    @Override
    public List<? extends Resource> get(cn.telvebex.sdk.resource.Resource obj) {
        return get((Resource) obj);
    }
}
