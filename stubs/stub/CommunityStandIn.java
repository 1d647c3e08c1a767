/*
 * Stand-in for the community SDK's server (cn.telvebex.gamecommunity), which can't be had: the part of
 * StandInServer under /community/. It answers the paths the community core calls (auto_reg, login, logon,
 * token_login, show_game_info, contents_nesting_list, friend_game_sharing, sharing/send_game_sharing,
 * gameStore/*_game_list) in the XML that the SDK parses, game_page (a game's gameDetailsUrl) as a plain page and
 * icon (the iconUrl of the module menu's categories) as a placeholder image (a disc in its key's colour), from
 * what the clients sent it, kept in memory (dates as yyyy-MM-dd HH:mm:ss):
 * users are made by auto registration or by the first login of an account (with the password sent), a client
 * is known by the session id its Client sends, games are those that clients named, shares are those that
 * clients sent. Other parts plug their paths in with on() / plug().
 */
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CommunityStandIn implements StandInServer.Part {

    private static final Map<String, StandInServer.Part> sPaths = new HashMap<>();
    /** users: id -> fields (userId, nickName, account, password, ...) */
    private static final Map<String, Map<String, String>> sUsers = new LinkedHashMap<>();
    /** session id the client sends -> logged-in user id */
    private static final Map<String, String> sSessions = new HashMap<>();
    /** session id -> user that auto registration made for that client */
    private static final Map<String, String> sDevices = new HashMap<>();
    /** imsi -> token the server sent by sms */
    private static final Map<String, String> sTokens = new HashMap<>();
    /** games that clients named: productId -> fields */
    private static final Map<String, Map<String, String>> sGames = new LinkedHashMap<>();
    /** shares: productId, from, to, cause, date */
    private static final List<Map<String, String>> sShares = new ArrayList<>();
    private static final Random sRandom = new Random();
    private static int sNextUser = 10001;

    /** Registers the part under `community`; StandInServer.start() calls it. */
    public static synchronized void install() {
        sPaths.clear();
        sUsers.clear();
        sSessions.clear();
        sDevices.clear();
        sTokens.clear();
        sGames.clear();
        sShares.clear();
        on("auto_reg", (rest, args, headers) -> autoRegister(headers));
        on("login", (rest, args, headers) -> login(args, headers));
        on("logon", (rest, args, headers) -> {
            sSessions.remove(session(headers));
            return ok("response", "");
        });
        on("token_login", (rest, args, headers) -> tokenLogin(args, headers));
        on("show_game_info", (rest, args, headers) -> {
            Map<String, String> game = game(args.get("product_id"));
            return game == null ? fail("gameResponse", 1, "no such game") : ok("gameResponse", gameXml(game));
        });
        on("game_page", (rest, args, headers) -> {
            Map<String, String> game = sGames.get(args.get("product_id"));
            return game == null ? null : "<html><body><h1>" + esc(game.get("productId")) + "</h1></body></html>";
        });
        on("icon", (rest, args, headers) -> icon(args.get("key")));
        on("contents_nesting_list", (rest, args, headers) ->
                ok("contentNestedResponse", "<games>" + gamesXml(new ArrayList<>(sGames.values())) + "</games>"));
        on("friend_game_sharing", (rest, args, headers) -> friendShared(args, headers));
        on("sharing/send_game_sharing", (rest, args, headers) -> share(args, headers));
        for (String list : new String[] {"recommended_game_list", "friend_game_List", "love_game_list",
                "brand_excellent_game_list", "new_express_game_list", "guess_love_game_list"}) {
            on("gameStore/" + list, (rest, args, headers) -> gameStore(list, args, headers));
        }
        CommunityResourcesStandIn.install();
        StandInServer.register("community", new CommunityStandIn());
    }

    /** Plug-in point: answer `path` (the part after /community/, e.g. "friend/friend_list"). */
    public static void on(String path, StandInServer.Part handler) {
        sPaths.put(path, handler);
    }

    /** A path's answer from the request's arguments and (lower-cased) headers */
    public interface Handler {
        String answer(Map<String, String> args, Map<String, String> headers);
    }

    /** Plug-in point, as on() without the path argument */
    public static void plug(String path, Handler handler) {
        on(path, (rest, args, headers) -> handler.answer(args, headers));
    }

    @Override
    public String answer(String rest, Map<String, String> args, Map<String, String> headers) {
        StandInServer.Part handler = sPaths.get(rest);
        if (handler == null) return null;
        synchronized (CommunityStandIn.class) {
            return handler.answer(rest, args, headers);
        }
    }

    // ==== helpers for the parts that plug in ====

    /** The logged-in user's id for this request (by the session id the client sends), or null. */
    public static String me(Map<String, String> headers) {
        return sSessions.get(session(headers));
    }

    /** All users: id -> mutable fields (userId, nickName, account, password). */
    public static Map<String, Map<String, String>> users() {
        return sUsers;
    }

    /** A token for the client whose sim has this imsi (what the server sends back by sms). */
    public static String token(String imsi) {
        return sTokens.computeIfAbsent(imsi, k -> String.valueOf(100000 + sRandom.nextInt(900000)));
    }

    /** `<root><status>0</status>body</root>` */
    public static String ok(String root, String body) {
        return "<" + root + "><status>0</status>" + body + "</" + root + ">";
    }

    /** `<root><status>status</status><message>message</message></root>` */
    public static String fail(String root, int status, String message) {
        return "<" + root + "><status>" + status + "</status><message>" + esc(message) + "</message></" + root + ">";
    }

    /** `<name>value</name>` for each field */
    public static String fields(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        fields.forEach((k, v) -> sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>'));
        return sb.toString();
    }

    /** `<user>` with the user's fields but not the password */
    public static String userXml(Map<String, String> user) {
        Map<String, String> shown = new LinkedHashMap<>(user);
        shown.remove("password");
        return "<user>" + fields(shown) + "</user>";
    }

    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A date as the server sends it: yyyy-MM-dd HH:mm:ss */
    public static String date(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time));
    }

    private static String session(Map<String, String> headers) {
        return headers.get("x-gc-session");
    }

    // ==== login ====

    private static Map<String, String> newUser() {
        String id = String.valueOf(sNextUser++);
        Map<String, String> user = new LinkedHashMap<>();
        user.put("userId", id);
        user.put("nickName", "gc" + id);
        user.put("account", "gc" + id);
        user.put("password", String.valueOf(100000 + sRandom.nextInt(900000)));
        sUsers.put(id, user);
        return user;
    }

    /** The reply to a login: the user (with account and password only for the client that owns them) */
    private static String loggedIn(Map<String, String> user, Map<String, String> headers, boolean withPassword) {
        sSessions.put(session(headers), user.get("userId"));
        String userXml = withPassword ? "<user>" + fields(user) + "</user>" : userXml(user);
        return ok("loginResponse", userXml + "<categoryVersion>1</categoryVersion><categories>" + CATEGORIES + iconCategories()
                + "</categories><modules>" + modulesXml() + "</modules>");
    }

    /**
     * The server's category tree that the client's screens offer: the sexes of the user search's condition and the
     * choices of a new challenge (its type is the category id; arena kind, people, time and honour are keys), the
     * texts of a share
     */
    private static final String CATEGORIES = category("900", "0", "UserSexType", "性别") + category("901", "900", "", "不限")
            + category("902", "900", "1", "男") + category("903", "900", "2", "女")
            + category("910", "0", "ChallengeTypeNew", "挑战类型") + category("0", "910", "PK", "点对点PK")
            + category("1", "910", "ONE2N", "一对多") + category("2", "910", "ARENA", "竞技赛")
            + category("920", "0", "ArenaType", "竞技赛类型") + category("921", "920", "3", "公开赛")
            + category("930", "0", "ChallengePepole", "人数") + category("931", "930", "10", "10人")
            + category("940", "0", "ChallengeTime", "时限") + category("941", "940", "1", "1天")
            + category("950", "0", "ChallengeHornor", "荣誉点") + category("951", "950", "0", "0")
            + category("960", "0", "AlertInfoType", "提示") + category("961", "960", "1", "《%s》")
            + category("962", "960", "2", "：%s");

    private static String category(String id, String parentId, String key, String name) {
        return "<category><categoryId>" + id + "</categoryId><parentId>" + parentId + "</parentId><key>" + key
                + "</key><name>" + name + "</name></category>";
    }

    /**
     * The icons of the module menu: a category keyed by each bar (and its _FOCUS, when pressed) and by each module,
     * whose iconUrl is this server's placeholder image
     */
    private static String iconCategories() {
        List<String> keys = new ArrayList<>();
        for (String[] parent : MODULES) {
            keys.add(parent[0]);
            keys.add(parent[0] + "_FOCUS");
            for (int i = 1; i < parent.length; i += 2) keys.add(parent[i]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            sb.append(category(String.valueOf(800 + i), "0", keys.get(i), keys.get(i)).replace("</category>",
                    "<iconUrl>" + StandInServer.url() + "community/icon?key=" + keys.get(i) + "</iconUrl></category>"));
        }
        return sb.toString();
    }

    /**
     * Missing art: a placeholder icon, a PNG made here: one solid disc in a colour from its key's place in MODULES
     * (brighter and ringed for a _FOCUS key); its bytes as ISO-8859-1 chars, as StandInServer sends them
     */
    private static String icon(String key) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        boolean focus = key.endsWith("_FOCUS");
        int at = 0, i = 0;
        for (String[] parent : MODULES) {
            for (String word : parent) {
                if (word.equals(key.replace("_FOCUS", ""))) at = i;
                i++;
            }
        }
        g.setColor(java.awt.Color.getHSBColor(at * 0.618f % 1, 0.6f, focus ? 1f : 0.7f));
        g.fillOval(2, 2, 28, 28);
        if (focus) {
            g.setColor(java.awt.Color.WHITE);
            g.setStroke(new java.awt.BasicStroke(3));
            g.drawOval(2, 2, 27, 27);
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return new String(png.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Automatic registration (cmwap): one user per client, its account and password sent back to it. */
    private static String autoRegister(Map<String, String> headers) {
        String id = sDevices.get(session(headers));
        Map<String, String> user = id == null ? newUser() : sUsers.get(id);
        sDevices.put(session(headers), user.get("userId"));
        return loggedIn(user, headers, true);
    }

    private static String login(Map<String, String> args, Map<String, String> headers) {
        String account = args.get("user_name");
        for (Map<String, String> user : sUsers.values()) {
            if (user.get("account").equals(account)) {
                if (!user.get("password").equals(args.get("user_pwd"))) {
                    return fail("loginResponse", 1002, "wrong password");
                }
                return loggedIn(user, headers, false);
            }
        }
        if (account == null || account.isEmpty() || args.get("user_pwd") == null) {
            return fail("loginResponse", 1001, "no account");
        }
        // the first login of an account registers it with the password sent
        Map<String, String> user = newUser();
        user.put("account", account);
        user.put("nickName", account);
        user.put("password", args.get("user_pwd"));
        return loggedIn(user, headers, false);
    }

    private static String tokenLogin(Map<String, String> args, Map<String, String> headers) {
        String imsi = args.get("imsi");
        String token = args.get("token");
        if (imsi == null || token == null || !token.equals(sTokens.get(imsi))) {
            return fail("loginResponse", 1004, "token is not valid");
        }
        String id = sDevices.get("imsi:" + imsi);
        Map<String, String> user = id == null ? newUser() : sUsers.get(id);
        sDevices.put("imsi:" + imsi, user.get("userId"));
        return loggedIn(user, headers, false);
    }

    /**
     * The module menu: the module keys that the client's CommunityActivity shows, each with its name (the screen's
     * title), under its three parents INTERACTION, USERHOME and STROLL.
     */
    private static final String[][] MODULES = {
        {"INTERACTION", "USERDYNAMIC", "动态", "ACHIEVEMENT", "成就", "CHALLENGER", "挑战", "LEADERBOARD", "排行榜",
            "MESSAGE", "我的消息"},
        {"USERHOME", "FRIEND", "我的好友", "USERGAME", "我的游戏", "USERMEDAL", "我的勋章", "GAMEMASTER", "我要成为高手",
            "USERACCOUNT", "会员信息"},
        {"STROLL", "GAMERECOMMEND", "游戏推荐", "GAMECIRCLE", "话题", "NEWGAME", "最新游戏", "USERLOVE", "最爱游戏",
            "GUESSUSERLOVE", "猜你喜欢", "FRIENDGAME", "好友游戏", "GAMEBRAND", "品牌游戏", "GAMESHARE", "分享"},
    };

    private static String modulesXml() {
        StringBuilder sb = new StringBuilder();
        for (String[] parent : MODULES) {
            sb.append("<module><key>").append(parent[0]).append("</key><parentKey>0</parentKey></module>");
            for (int i = 1; i < parent.length; i += 2) {
                sb.append("<module><key>").append(parent[i]).append("</key><name>").append(parent[i + 1])
                        .append("</name><parentKey>").append(parent[0]).append("</parentKey><showOrder>")
                        .append(i / 2 + 1).append("</showOrder></module>");
            }
        }
        return sb.toString();
    }

    // ==== games ====

    /** The game a client named (recorded the first time) */
    private static Map<String, String> game(String productId) {
        if (productId == null || productId.isEmpty()) return null;
        return sGames.computeIfAbsent(productId, id -> {
            Map<String, String> game = new LinkedHashMap<>();
            game.put("productId", id);
            game.put("gameDetailsUrl", StandInServer.url() + "community/game_page?product_id="
                    + java.net.URLEncoder.encode(id, java.nio.charset.StandardCharsets.UTF_8));
            return game;
        });
    }

    private static String gameXml(Map<String, String> game) {
        String id = game.get("productId");
        long shares = sShares.stream().filter(s -> s.get("productId").equals(id)).count();
        return "<game>" + fields(game) + "<sharingNum>" + shares + "</sharingNum></game>";
    }

    private static String gamesXml(List<Map<String, String>> games) {
        StringBuilder sb = new StringBuilder();
        games.forEach(g -> sb.append(gameXml(g)));
        return sb.toString();
    }

    private static String share(Map<String, String> args, Map<String, String> headers) {
        String me = me(headers);
        if (me == null) return fail("response", 1003, "not logged in");
        Map<String, String> game = game(args.get("product_id"));
        if (game == null) return fail("response", 1, "no game to share");
        String to = args.get("by_sharer_uid");
        for (String uid : (to == null ? "" : to).split(",")) {
            if (uid.isEmpty()) continue;
            Map<String, String> share = new HashMap<>();
            share.put("productId", game.get("productId"));
            share.put("from", me);
            share.put("to", uid);
            share.put("cause", args.get("cause"));
            share.put("date", date(System.currentTimeMillis()));
            sShares.add(share);
        }
        return "<response><status>0</status><message>shared</message></response>";
    }

    /** Games shared with the user (uid, or the caller) */
    private static String friendShared(Map<String, String> args, Map<String, String> headers) {
        String uid = args.get("uid");
        if (uid == null || uid.isEmpty()) uid = me(headers);
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> share : sShares) {
            if (share.get("to").equals(uid)) {
                sb.append("<game>").append(fields(sGames.get(share.get("productId"))))
                        .append("<sharingCause>").append(esc(share.get("cause"))).append("</sharingCause>")
                        .append("<sharingDate>").append(share.get("date")).append("</sharingDate></game>");
            }
        }
        return ok("gameOfFriendSharedResponse", "<games>" + sb + "</games>");
    }

    /** One page of a game store list, from the games clients named and the shares they sent */
    private static String gameStore(String list, Map<String, String> args, Map<String, String> headers) {
        List<Map<String, String>> games = new ArrayList<>(sGames.values());
        String me = me(headers);
        if (list.equals("friend_game_List")) {
            games.removeIf(g -> sShares.stream().noneMatch(s -> s.get("productId").equals(g.get("productId"))
                    && s.get("to").equals(me)));
        } else if (list.equals("love_game_list")) {
            games.sort((a, b) -> Long.compare(shares(b), shares(a)));
        } else if (list.equals("new_express_game_list")) {
            java.util.Collections.reverse(games);
        }
        int pageSize = Math.max(1, parseInt(args.get("pageSize"), 10));
        int pageNo = Math.max(1, parseInt(args.get("pageNo"), 1));
        int pageCount = (games.size() + pageSize - 1) / pageSize;
        List<Map<String, String>> page = games.subList(Math.min(games.size(), (pageNo - 1) * pageSize),
                Math.min(games.size(), pageNo * pageSize));
        return ok("gameStoreResponse", "<pageCount>" + pageCount + "</pageCount><currentPage>" + pageNo
                + "</currentPage><games>" + gamesXml(page) + "</games>");
    }

    private static long shares(Map<String, String> game) {
        return sShares.stream().filter(s -> s.get("productId").equals(game.get("productId"))).count();
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }
}
