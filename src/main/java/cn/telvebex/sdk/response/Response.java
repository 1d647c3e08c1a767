/*
 * Holds a server status code and message, and describes how to read both from a response element.
 */
package cn.telvebex.sdk.response;

import cn.telvebex.sdk.attribute.StringAttribute;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.resource.ResourceClass;

/**
 * 服务器的响应：状态（0为成功）和消息
 */
public class Response extends Resource {

    private int mStatus;
    private String mMessage;

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public static ResourceClass getResourceClass() {
        // Each call builds a new descriptor. Parsing uses it only after it is registered with
        // ResourceClass.register.
        ResourceClass resClass = new ResourceClass(Response.class, "response") {
            @Override
            public Resource factory() {
                return new Response();
            }
        };
        resClass.getAttributes().put("status", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                // Surrounding whitespace is trimmed. Text that is not an integer sets the status
                // to -1, so it is not read as the success value 0.
                try {
                    ((Response) obj).mStatus = Integer.parseInt(value.trim());
                } catch (NumberFormatException e) {
                    ((Response) obj).mStatus = -1;
                }
            }

            @Override
            public String get(Resource obj) {
                return String.valueOf(((Response) obj).mStatus);
            }
        });
        // Stored as given. Text from a child element arrives already trimmed by the parser, but an
        // XML attribute value does not.
        resClass.getAttributes().put("message", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((Response) obj).mMessage = value;
            }

            @Override
            public String get(Resource obj) {
                return ((Response) obj).mMessage;
            }
        });
        return resClass;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[status=" + mStatus + ", message=" + mMessage + "]";
    }
}
