/*
 * Keeps one process-wide registry from xml element name to ResourceClass, filled by the static
 * block when the class first loads and read through getRegistered. Each resource also carries a
 * local row id. generate and shallowCopyAncestorType both find the instance's ResourceClass with
 * klassOf, then walk its attribute map: generate writes nested xml elements from the attribute
 * getters, and copy moves values from another resource through the same getters and setters. Every
 * access to the registry map holds its lock.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.exception.ServerException;
import cn.telvebex.gamecommunity.response.ContentNestedResponse;
import cn.telvebex.gamecommunity.response.GameOfFriendSharedResponse;
import cn.telvebex.gamecommunity.response.GameResponse;
import cn.telvebex.gamecommunity.response.GameStoreResponse;
import cn.telvebex.gamecommunity.response.LoginResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.sdk.attribute.ArrayAttribute;
import cn.telvebex.sdk.attribute.ResourceAttribute;
import cn.telvebex.sdk.attribute.StringAttribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区资源的基类：服务器返回的xml元素对应的实体（计费SDK的Resource），
 * 本地缓存的行id，按资源类生成xml和复制属性。
 * 社区的资源类都在这里按元素名注册，服务器返回的xml按根元素名解析。
 */
public abstract class Resource extends cn.telvebex.sdk.resource.Resource {

    /**
     * Guarded by its own monitor; every read and write below synchronizes on it.
     */
    private static final Map<String, ResourceClass> sClasses = new HashMap<String, ResourceClass>();

    static {
        // Order only matters for duplicate names, where a later put replaces an earlier entry.
        registerSubclass(ServerException.getResourceClass());
        registerSubclass(Response.getResourceClass());
        registerSubclass(LoginResponse.getResourceClass());
        registerSubclass(GameResponse.getResourceClass());
        registerSubclass(GameStoreResponse.getResourceClass());
        registerSubclass(ContentNestedResponse.getResourceClass());
        registerSubclass(GameOfFriendSharedResponse.getResourceClass());
        registerSubclass(Game.getResourceClass("game"));
        registerSubclass(User.getResourceClass("user"));
        registerSubclass(Category.getResourceClass("category"));
        registerSubclass(Module.getResourceClass("module"));
        registerSubclass(Achievement.getResourceClass("achievement"));
        registerSubclass(UserAchievement.getResourceClass("userAchievement"));
        registerSubclass(Score.getResourceClass("score"));
        registerSubclass(Challenge.getResourceClass("challenge"));
        registerSubclass(GameUser.getResourceClass("gameUser"));
        registerSubclass(GameLevel.getResourceClass("gameLevel"));
        registerSubclass(Message.getResourceClass("userMessage"));
        registerSubclass(Movement.getResourceClass("movement"));
        registerSubclass(Topical.getResourceClass("topic"));
        registerSubclass(ReplyTopical.getResourceClass("reply"));
        registerSubclass(UserGame.getResourceClass("userGame"));
        registerSubclass(LeaderboardCategory.getResourceClass("leaderboard"));
        registerSubclass(MasterCategory.getResourceClass("masterCategory"));
        registerSubclass(InstallCategory.getResourceClass("installCategory"));
        registerSubclass(Config.getResourceClass("config"));
        registerSubclass(SynInstall.getResourceClass("synInstall"));
        registerSubclass(ClientMenu.getResourceClass("clientMenu"));
        registerSubclass(PromptDialog.getResourceClass("promptDialog"));
        registerSubclass(Param.getResourceClass("param"));
        registerSubclass(PendingData.getResourceClass("pendingData"));
        registerSubclass(UserToken.getResourceClass("userToken"));
        registerSubclass(ListStatus.Page.getResourceClass("page"));
    }

    /**
     * Local cache row id; not an attribute, so generate never writes it, but copy carries it over.
     */
    private long mId;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public static void registerSubclass(ResourceClass klass) {
        synchronized (sClasses) {
            sClasses.put(klass.getName(), klass);
        }
    }

    /**
     * 已注册的社区资源类（元素名 -> 资源类）
     */
    public static Map<String, cn.telvebex.sdk.resource.ResourceClass> getRegistered() {
        synchronized (sClasses) {
            // Returns a copy taken under the lock, so callers can iterate it while other threads
            // register, and their edits don't touch the registry.
            return new HashMap<String, cn.telvebex.sdk.resource.ResourceClass>(sClasses);
        }
    }

    /**
     * objectClass（或其最近的已注册的父类，如CurrentUser的User）所注册的资源类
     */
    private static ResourceClass klassOf(Class<?> objectClass) {
        synchronized (sClasses) {
            // Walks from the exact class up through its superclasses and returns the first
            // registered match, i.e. the nearest ancestor; null when no class in the chain is
            // registered. If two entries shared an object class, HashMap iteration order would
            // pick one.
            for (Class<?> c = objectClass; c != null; c = c.getSuperclass()) {
                for (ResourceClass klass : sClasses.values()) {
                    if (klass.getObjectClass() == c) {
                        return klass;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 按资源类生成xml（与服务器返回的格式相同，Util.getObjectFromXml可解析回来）
     */
    public String generate() {
        StringBuilder sb = new StringBuilder();
        // Uses the runtime class, so a subclass of a registered type is written with its
        // ancestor's element name and attributes.
        generate(sb, klassOf(getClass()));
        return sb.toString();
    }

    private void generate(StringBuilder sb, ResourceClass klass) {
        sb.append('<').append(klass.getName()).append('>');
        for (Map.Entry<String, ResourceAttribute> e : klass.getAttributes().entrySet()) {
            ResourceAttribute attribute = e.getValue();
            if (attribute instanceof ArrayAttribute) {
                List<? extends cn.telvebex.sdk.resource.Resource> items = ((ArrayAttribute) attribute).get(this);
                // A null list writes nothing, not even an empty wrapper; an empty list writes the
                // wrapper with no items.
                if (items == null) continue;
                // Items are nested inside a wrapper named by the attribute key, each written with
                // the ResourceClass of its own runtime class.
                sb.append('<').append(e.getKey()).append('>');
                for (cn.telvebex.sdk.resource.Resource item : items) {
                    ((Resource) item).generate(sb, klassOf(item.getClass()));
                }
                sb.append("</").append(e.getKey()).append('>');
            } else {
                String value = null;
                if (attribute instanceof StringAttribute) {
                    value = ((StringAttribute) attribute).get(this);
                } else if (attribute instanceof IntegerAttribute) {
                    // String.valueOf on an int is never null, so integer attributes are always
                    // written, including 0.
                    value = String.valueOf(((IntegerAttribute) attribute).get(this));
                }
                // Null string values are skipped; attributes of any other kind produce no output.
                if (value != null) {
                    sb.append('<').append(e.getKey()).append('>').append(escape(value))
                            .append("</").append(e.getKey()).append('>');
                }
            }
        }
        sb.append("</").append(klass.getName()).append('>');
    }

    /**
     * 复制other（本资源的祖先类型）的资源类中的全部属性（未设置的文本属性除外）
     */
    public void shallowCopyAncestorType(Resource other) {
        copy(other, klassOf(other.getClass()));
    }

    private void copy(Resource other, ResourceClass klass) {
        // Nothing is copied, not even the id, when other is null or its class has no registered
        // ResourceClass.
        if (other == null || klass == null) return;
        // String values copy only when non-null, so this keeps its own text where other has none;
        // integers always copy; array attributes pass other's list straight to the setter.
        for (ResourceAttribute attribute : klass.getAttributes().values()) {
            // The getters take other and the setters take this, so this must be an instance of the
            // type those setters cast to, or ClassCastException follows.
            if (attribute instanceof StringAttribute) {
                String value = ((StringAttribute) attribute).get(other);
                if (value != null) {
                    ((StringAttribute) attribute).set(this, value);
                }
            } else if (attribute instanceof IntegerAttribute) {
                ((IntegerAttribute) attribute).set(this, ((IntegerAttribute) attribute).get(other));
            } else if (attribute instanceof ArrayAttribute) {
                ((ArrayAttribute) attribute).set(this, ((ArrayAttribute) attribute).get(other));
            }
        }
        // The id is taken from other as well, so both objects then carry the same row id.
        mId = other.mId;
    }

    private static String escape(String s) {
        if (s == null) return "";
        // & is replaced first so the entities added after it are not escaped again: "a<b&c"
        // becomes "a&lt;b&amp;c"; a null input gives "".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
