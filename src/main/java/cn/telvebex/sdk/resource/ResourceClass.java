/*
 * Describes how one XML element maps onto a Resource: its element name, a factory for new
 * instances, and its named attributes. A global registry keyed by element name lets the XML parser
 * find the class for each element.
 */
package cn.telvebex.sdk.resource;

import cn.telvebex.sdk.attribute.ResourceAttribute;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个xml元素对应的资源类：元素名、生成实体的工厂方法和按名称的属性（子元素或xml属性）
 */
public abstract class ResourceClass {

    private static final Map<String, ResourceClass> sClasses = new HashMap<String, ResourceClass>();

    private final Class<? extends Resource> mObjectClass;
    private final String mName;
    /**
     * Insertion-ordered, so the parser tries list attributes in the order they were added. The map
     * itself is returned and filled by callers.
     */
    private final Map<String, ResourceAttribute> mAttributes = new LinkedHashMap<String, ResourceAttribute>();

    public ResourceClass(Class<? extends Resource> objectClass, String name) {
        mObjectClass = objectClass;
        mName = name;
    }

    public abstract Resource factory();

    public Map<String, ResourceAttribute> getAttributes() {
        return mAttributes;
    }

    public Class<? extends Resource> getObjectClass() {
        return mObjectClass;
    }

    public String getName() {
        return mName;
    }

    /**
     * 注册资源类，Util.getObjectFromXml(byte[])按根元素名查找
     */
    public static void register(ResourceClass resClass) {
        synchronized (sClasses) {
            // A later class registered under the same name replaces the earlier one.
            sClasses.put(resClass.getName(), resClass);
        }
    }

    /**
     * 已注册的资源类（元素名 -> 资源类）
     */
    public static Map<String, ResourceClass> getRegistered() {
        synchronized (sClasses) {
            // Returns a copy, so callers can read it without holding the lock.
            return new HashMap<String, ResourceClass>(sClasses);
        }
    }
}
