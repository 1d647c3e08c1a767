/*
 * Defines the base reply type: a status code and a message, exposed through getters and filled
 * through attributes. getResourceClass registers a plain Response, while addStatusAttributes is
 * public and static so each subclass's descriptor can add the same two attributes before its own.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

/**
 * 社区服务器的响应：状态（0为成功）和消息（&lt;status&gt;、&lt;message&gt;）
 */
public class Response extends Resource {

    /**
     * Zero means success, per the class contract. No other value is interpreted in this class.
     */
    private int mStatus;
    private String mMessage;

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(Response.class, "response") {
            @Override
            public Resource factory() {
                return new Response();
            }
        };
        // A plain Response carries only these two attributes, so any other elements in a reply
        // have no attribute here to receive them.
        addStatusAttributes(klass);
        return klass;
    }

    /**
     * 各响应共有的状态和消息属性
     */
    public static void addStatusAttributes(ResourceClass klass) {
        // Both setters cast the resource to Response, so the descriptor passed in must only
        // produce Response instances or subclasses. The entries are added under fixed keys, and
        // adding again under the same key replaces the earlier one.
        klass.getAttributes().put("status", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((Response) resource).mStatus = value;
            }

            public int get(Resource resource) {
                return ((Response) resource).mStatus;
            }
        });
        klass.getAttributes().put("message", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((Response) resource).mMessage = value;
            }

            public String get(Resource resource) {
                return ((Response) resource).mMessage;
            }
        });
    }
}
