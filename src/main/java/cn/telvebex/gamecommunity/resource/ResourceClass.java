/*
 * Ties an xml element name to a community Resource subclass, narrowing factory() to return the
 * community Resource type.
 */
package cn.telvebex.gamecommunity.resource;

/**
 * 社区资源类：一个xml元素名对应的社区资源、其工厂方法和属性（同计费SDK的ResourceClass）
 */
public abstract class ResourceClass extends cn.telvebex.sdk.resource.ResourceClass {

    public ResourceClass(Class<? extends Resource> objectClass, String name) {
        super(objectClass, name);
    }

    @Override
    public abstract Resource factory();
}
