/*
 * Gathers debug logging, toasts posted to the main thread, and a reader that turns a server's XML
 * reply into Resource objects. getObjectFromXml parses the bytes with DOM and looks up the root
 * element's ResourceClass by tag name. parse then fills a new instance recursively: XML attributes
 * and text child elements go through setText, while list items are parsed with their own
 * registered classes and assigned to their list attribute once the element is done. Empty input, a
 * parse error or an unknown root each yield a ServerException instead of an exception.
 */
package cn.telvebex.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.telvebex.sdk.attribute.ArrayAttribute;
import cn.telvebex.sdk.attribute.ResourceAttribute;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.resource.ResourceClass;
import cn.telvebex.sdk.resource.ServerException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class Util {

    public static final String TAG = "GameSDK";

    public static void log(String tag, String message) {
        // valueOf turns a null message into the text null instead of failing.
        Log.d(tag, String.valueOf(message));
    }

    public static void showMessage(final Context context, final String message) {
        if (context == null || message == null) {
            return;
        }
        // Posting to the main looper shows the toast there, so callers on background threads can
        // use this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessage(Context context, int resId) {
        // An id of 0, such as a missing resource from ResourcesUtil, is ignored.
        if (context != null && resId != 0) {
            showMessage(context, context.getString(resId));
        }
    }

    /**
     * 将服务器返回的xml解析为根元素对应的资源（按已注册的ResourceClass）；无法解析时返回ServerException
     */
    public static Object getObjectFromXml(byte[] data) {
        return getObjectFromXml(data, ResourceClass.getRegistered());
    }

    /**
     * 将xml解析为根元素对应的资源；classes为元素名 -> 资源类
     */
    public static Object getObjectFromXml(byte[] data, Map<String, ResourceClass> classes) {
        // Fetched up front because every failure path returns a ServerException with this text.
        // When the string resource is missing, the text is the name itself.
        String unknown = ResourcesUtil.getRString("gc_unknown_server_error");
        if (data == null || data.length == 0) {
            return new ServerException(unknown);
        }
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            root = builder.parse(new ByteArrayInputStream(data)).getDocumentElement();
        } catch (Exception e) {
            log(TAG, "xml parse error: " + e);
            return new ServerException(unknown);
        }
        // The root tag selects the class, so a reply whose root is named response is read with the
        // class registered under that name.
        ResourceClass resClass = classes.get(root.getTagName());
        if (resClass == null) {
            log(TAG, "no resource class for <" + root.getTagName() + ">");
            return new ServerException(unknown);
        }
        return parse(root, resClass, classes);
    }

    private static Resource parse(Element element, ResourceClass resClass, Map<String, ResourceClass> classes) {
        Resource obj = resClass.factory();
        Map<String, ResourceAttribute> attributes = resClass.getAttributes();
        // Items are gathered per list attribute and set only after all children are read, so each
        // list attribute receives one complete list. List attributes with no items are never set.
        Map<ArrayAttribute, List<Resource>> lists = new LinkedHashMap<ArrayAttribute, List<Resource>>();
        NamedNodeMap xmlAttributes = element.getAttributes();
        for (int i = 0; i < xmlAttributes.getLength(); i++) {
            Node node = xmlAttributes.item(i);
            ResourceAttribute attribute = attributes.get(node.getNodeName());
            // List attributes cannot be filled from an XML attribute, so they are skipped here.
            if (attribute != null && !(attribute instanceof ArrayAttribute)) {
                attribute.setText(obj, node.getNodeValue());
            }
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element child = (Element) children.item(i);
            ResourceAttribute attribute = attributes.get(child.getTagName());
            // A child named like a list attribute is a wrapper. Each element inside it becomes an
            // item if its tag names a registered class of the right type; other elements are
            // dropped.
            if (attribute instanceof ArrayAttribute) {
                // <list><item/><item/></list>
                ArrayAttribute array = (ArrayAttribute) attribute;
                List<Resource> items = listOf(lists, array);
                NodeList itemNodes = child.getChildNodes();
                for (int j = 0; j < itemNodes.getLength(); j++) {
                    if (itemNodes.item(j) instanceof Element) {
                        Element item = (Element) itemNodes.item(j);
                        ResourceClass itemClass = classOf(classes, array.getElementClass(), item.getTagName());
                        if (itemClass != null) {
                            items.add(parse(item, itemClass, classes));
                        }
                    }
                }
            } else if (attribute != null) {
                // A text child's whole text content, trimmed, becomes the value. For example, a
                // message child containing " ok " sets message to ok.
                attribute.setText(obj, child.getTextContent().trim());
            } else {
                // 列表项直接作为子元素：<list><item/><item/></list>中的item属于名为list的列表属性
                for (ResourceAttribute a : attributes.values()) {
                    if (a instanceof ArrayAttribute) {
                        ArrayAttribute array = (ArrayAttribute) a;
                        ResourceClass itemClass = classOf(classes, array.getElementClass(), child.getTagName());
                        if (itemClass != null) {
                            listOf(lists, array).add(parse(child, itemClass, classes));
                            break;
                        }
                    }
                }
            }
        }
        for (Map.Entry<ArrayAttribute, List<Resource>> e : lists.entrySet()) {
            e.getKey().set(obj, e.getValue());
        }
        return obj;
    }

    /**
     * Creates and stores the list on first use, so wrapped and bare items for the same attribute
     * end up in one list.
     */
    private static List<Resource> listOf(Map<ArrayAttribute, List<Resource>> lists, ArrayAttribute array) {
        List<Resource> items = lists.get(array);
        if (items == null) {
            items = new ArrayList<Resource>();
            lists.put(array, items);
        }
        return items;
    }

    private static ResourceClass classOf(Map<String, ResourceClass> classes, Class<? extends Resource> objectClass, String name) {
        ResourceClass resClass = classes.get(name);
        // A class is used only when it is registered under this tag and produces the expected
        // element type or a subtype of it; otherwise this returns null.
        return resClass != null && objectClass.isAssignableFrom(resClass.getObjectClass()) ? resClass : null;
    }
}
