/*
 * Bridges the SDK text attribute to community resources. The overrides that take the SDK Resource
 * cast it to the community Resource and forward to the abstract set and get each subclass
 * implements, such as the anonymous ones in ServerException.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;

/**
 * 社区资源的文本属性（计费SDK的StringAttribute，按社区的Resource取值、设值）
 */
public abstract class StringAttribute extends cn.telvebex.sdk.attribute.StringAttribute {

    public abstract void set(Resource resource, String value);

    public abstract String get(Resource resource);

    @Override
    public void set(cn.telvebex.sdk.resource.Resource obj, String value) {
        set((Resource) obj, value);
    }

    @Override
    public String get(cn.telvebex.sdk.resource.Resource obj) {
        return get((Resource) obj);
    }
}
