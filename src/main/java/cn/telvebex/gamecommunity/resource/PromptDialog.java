/*
 * Describes a prompt dialog as an action string, an icon key and an ordered list of Param
 * resources, wired into the Resource registry through getResourceClass so each field is reached by
 * element name.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;

import java.util.List;

public class PromptDialog extends Resource {

    private String mAction;
    private String mIconKey;
    /**
     * Null until the params attribute sets it.
     */
    private List<Param> mParams;

    public PromptDialog() {
    }

    /**
     * Registered by Resource under the element name "promptDialog".
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(PromptDialog.class, resName) {
            @Override
            public Resource factory() {
                return new PromptDialog();
            }
        };
        klass.getAttributes().put("action", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((PromptDialog) resource).mAction = value;
            }

            public String get(Resource resource) {
                return ((PromptDialog) resource).mAction;
            }
        });
        klass.getAttributes().put("iconKey", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((PromptDialog) resource).mIconKey = value;
            }

            public String get(Resource resource) {
                return ((PromptDialog) resource).mIconKey;
            }
        });
        // The params attribute declares Param as its item type; set stores the incoming list
        // itself after an unchecked cast, and both get and getParams return that same list.
        klass.getAttributes().put("params", new ArrayAttribute(Param.class) {
            @SuppressWarnings("unchecked")
            public void set(Resource resource, List<?> values) {
                ((PromptDialog) resource).mParams = (List<Param>) values;
            }

            public List<? extends Resource> get(Resource resource) {
                return ((PromptDialog) resource).mParams;
            }
        });
        return klass;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }

    public void setIconKey(String iconKey) {
        mIconKey = iconKey;
    }

    public String getIconKey() {
        return mIconKey;
    }

    /**
     * There is no setter for the list; it is filled only through the params attribute.
     */
    public List<Param> getParams() {
        return mParams;
    }
}
