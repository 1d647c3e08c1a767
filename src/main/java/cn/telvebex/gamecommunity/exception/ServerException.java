/*
 * Carries a server-reported error as a resource, so the same xml handling that builds other
 * resources can build it. getResourceClass describes the serverException element with a factory
 * that creates an empty instance and two text attributes. Each call builds a new ResourceClass.
 */
package cn.telvebex.gamecommunity.exception;

import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

/**
 * 请求失败时的错误：异常类别和信息（&lt;serverException&gt;，generate()生成同样的xml）
 */
public class ServerException extends Resource {

    private String mExceptionClass;
    private String mMessage;

    public void setExceptionClass(String exceptionClass) {
        mExceptionClass = exceptionClass;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(ServerException.class, "serverException") {
            @Override
            public Resource factory() {
                return new ServerException();
            }
        };
        // The map keys are the xml attribute names. The anonymous StringAttribute instances skip
        // the setters and assign the private fields directly, which code nested in ServerException
        // is allowed to do.
        klass.getAttributes().put("exceptionClass", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ServerException) resource).mExceptionClass = value;
            }

            public String get(Resource resource) {
                return ((ServerException) resource).mExceptionClass;
            }
        });
        klass.getAttributes().put("message", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((ServerException) resource).mMessage = value;
            }

            public String get(Resource resource) {
                return ((ServerException) resource).mMessage;
            }
        });
        return klass;
    }
}
