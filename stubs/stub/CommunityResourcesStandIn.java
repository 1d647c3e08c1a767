/*
 * Stand-in for the community server's resource paths (cn.telvebex.gamecommunity.resource): friends and users,
 * scores and leaderboards, achievements and medals, challenges, messages, movements, topics, the user's games,
 * settings and the login token. Plugged into CommunityStandIn under the "community" segment. Every answer is
 * built from what the clients sent it (kept in memory): a <response> with status/message, or a <page> with
 * pageCount/currentPage/totalRows, the items in <list> and the single resource in <mine>, in the elements that
 * the resource classes parse (user, score, achievement, challenge, gameUser, gameLevel, userMessage, movement,
 * topic, reply, userGame, leaderboard, config, synInstall, userToken, ...).
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class CommunityResourcesStandIn {

    /** One path: me is the calling user's id (null when not logged in), a the request's arguments. */
    interface Path {
        String answer(String me, Map<String, String> a);
    }

    static final Map<String, Path> PATHS = new LinkedHashMap<>();

    // ---- what the clients sent
    static final Map<String, Set<String>> FRIENDS = new HashMap<>();
    static final Map<String, Map<String, Long>> APPLIES = new HashMap<>(); // to -> (from -> date)
    static final List<Map<String, String>> SCORES = new ArrayList<>();
    static final Map<String, Map<String, Long>> UNLOCKED = new LinkedHashMap<>(); // achievement -> (user -> date)
    static final Map<String, String> TITLES = new HashMap<>();
    static final Map<String, Map<String, String>> CHALLENGES = new LinkedHashMap<>();
    static final Map<String, Map<String, Long>> UPLOADS = new HashMap<>(); // challenge -> (user -> best)
    static final List<Map<String, String>> MESSAGES = new ArrayList<>();
    static final List<Map<String, String>> MOVEMENTS = new ArrayList<>();
    static final Map<String, Map<String, String>> TOPICS = new LinkedHashMap<>();
    static final Map<String, Map<String, String>> REPLIES = new LinkedHashMap<>();
    static final Map<String, Map<String, String>> CONFIGS = new LinkedHashMap<>();
    static int sNextId = 1;

    static void install() {
        reset();
        for (Map.Entry<String, Path> e : PATHS.entrySet()) {
            final Path path = e.getValue();
            CommunityStandIn.plug(e.getKey(), (args, headers) -> {
                synchronized (PATHS) {
                    Map<String, String> a = new HashMap<>(args);
                    a.put("_key", headers.get("x-gc-key")); // the calling game
                    return path.answer(CommunityStandIn.me(headers), a);
                }
            });
        }
    }

    static void reset() {
        FRIENDS.clear(); APPLIES.clear(); SCORES.clear(); UNLOCKED.clear(); TITLES.clear(); CHALLENGES.clear();
        UPLOADS.clear(); MESSAGES.clear(); MOVEMENTS.clear(); TOPICS.clear(); REPLIES.clear(); CONFIGS.clear();
    }

    // ---- users (the ones CommunityStandIn's login made)

    static Map<String, String> user(String id) {
        Map<String, String> u = CommunityStandIn.users().get(id);
        return u != null ? u : new HashMap<>();
    }

    static String name(String id) {
        return user(id).get("nickName");
    }

    static Set<String> friends(String id) {
        return FRIENDS.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    static String userXml(String id) {
        Map<String, String> u = user(id);
        int unlocked = 0;
        for (Map<String, Long> users : UNLOCKED.values()) if (users.containsKey(id)) unlocked++;
        long best = 0;
        for (Map<String, String> s : SCORES) if (id.equals(s.get("userId"))) best = Math.max(best, Long.parseLong(s.get("score")));
        return el("user", "userId", id, "nickName", u.get("nickName"), "sex", u.get("sex"), "tel", u.get("tel"),
                "province", u.get("province"), "city", u.get("city"), "userTitle", TITLES.get(id),
                "achievementNum", unlocked, "feint", unlocked * 10, "highestScore", best);
    }

    static List<String> usersXml(Iterable<String> ids, String me) {
        List<String> list = new ArrayList<>();
        for (String id : ids) list.add(userXml(id).replace("</user>", el1("isFriend", friends(me).contains(id) ? 1 : 0) + "</user>"));
        return list;
    }

    static void movement(String me, String gameId, int type, String content) {
        Map<String, String> m = new HashMap<>();
        m.put("movementId", String.valueOf(sNextId++));
        m.put("userId", me);
        m.put("gameId", gameId);
        m.put("type", String.valueOf(type));
        m.put("content", content);
        MOVEMENTS.add(0, m);
    }

    static {
        // ---- users and friends
        PATHS.put("friend/add_friend", (me, a) -> {
            APPLIES.computeIfAbsent(a.get("uid"), k -> new LinkedHashMap<>()).put(me, System.currentTimeMillis());
            return ok("apply sent to " + name(a.get("uid")));
        });
        PATHS.put("friend/apply_list", (me, a) -> {
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, Long> e : APPLIES.getOrDefault(me, Collections.emptyMap()).entrySet()) {
                list.add(userXml(e.getKey()).replace("</user>", el1("dateline", CommunityStandIn.date(e.getValue())) + "</user>"));
            }
            return page(a, list, null);
        });
        PATHS.put("friend/accept_apply", (me, a) -> {
            String from = a.get("uid");
            if (APPLIES.getOrDefault(me, Collections.emptyMap()).remove(from) == null) return fail("no apply from " + from);
            friends(me).add(from);
            friends(from).add(me);
            movement(me, null, 4, name(me) + " & " + name(from));
            return ok(name(from) + " is your friend");
        });
        PATHS.put("friend/ignore_apply", (me, a) -> {
            APPLIES.getOrDefault(me, Collections.emptyMap()).remove(a.get("uid"));
            return ok("ignored");
        });
        PATHS.put("friend/delete_friend", (me, a) -> {
            friends(me).remove(a.get("uid"));
            friends(a.get("uid")).remove(me);
            return ok("deleted");
        });
        PATHS.put("friend/friend_list", (me, a) -> page(a, usersXml(friends(or(a.get("uid"), me)), me), null));
        PATHS.put("friend/search_user", (me, a) -> {
            List<String> ids = new ArrayList<>();
            for (String id : CommunityStandIn.users().keySet()) {
                Map<String, String> u = user(id);
                boolean match = !id.equals(me);
                for (String k : new String[] {"nickName", "tel", "province", "city", "sex"}) {
                    if (a.get(k) != null && !String.valueOf(u.get(k)).contains(a.get(k))) match = false;
                }
                if (match) ids.add(id);
            }
            return page(a, usersXml(ids, me), null);
        });
        PATHS.put("friend/game_player_list", (me, a) -> page(a, usersXml(players(a.get("nickName"), id -> true), me), null));
        PATHS.put("friend/game_friend_list", (me, a) -> page(a, usersXml(players(a.get("nickName"), friends(me)::contains), me), null));
        PATHS.put("show_user_info", (me, a) -> CommunityStandIn.users().containsKey(a.get("uid"))
                ? page(a, Collections.emptyList(), userXml(a.get("uid"))) : el("page", "status", 0, "message", "no such user"));
        PATHS.put("user/modify_name", (me, a) -> {
            user(me).put("nickName", a.get("nickName"));
            return ok("name is " + a.get("nickName"));
        });
        PATHS.put("user/modify_password", (me, a) -> {
            Map<String, String> u = user(me);
            if (!String.valueOf(u.get("password")).equals(a.get("oldPassword"))) return fail("wrong password");
            u.put("password", a.get("newPassword"));
            return ok("password changed");
        });
        PATHS.put("get_token", (me, a) -> page(a, Collections.emptyList(),
                el("userToken", "token", CommunityStandIn.token(a.get("imsi")), "imsi", a.get("imsi"))));

        // ---- scores and leaderboards
        PATHS.put("leaderboard/submit_score", (me, a) -> {
            submit(me, a);
            return ok("score " + a.get("score") + " submitted");
        });
        PATHS.put("leaderboard/submit_score_rank", (me, a) -> {
            submit(me, a);
            List<Map<String, String>> board = board(a.get("leaderboard_id"), id -> true);
            int mine = 0;
            while (!me.equals(board.get(mine).get("userId"))) mine++;
            List<String> water = new ArrayList<>();
            for (int i = Math.max(0, mine - 2); i < Math.min(board.size(), mine + 3); i++) water.add(scoreXml(board.get(i), i + 1));
            return el("page", "status", 0, "message", "rank " + (mine + 1), "list", water, "mine", Collections.singletonList(scoreXml(board.get(mine), mine + 1)));
        });
        PATHS.put("leaderboard/score_list", (me, a) -> {
            Set<String> friends = friends(me);
            List<Map<String, String>> board = board(or(a.get("leaderboard_id"), "0"),
                    "1".equals(a.get("leaderboard_type")) ? id -> id.equals(me) || friends.contains(id) : id -> true);
            List<String> list = new ArrayList<>();
            String mine = null;
            for (int i = 0; i < board.size(); i++) {
                list.add(scoreXml(board.get(i), i + 1));
                if (board.get(i).get("userId").equals(me)) mine = scoreXml(board.get(i), i + 1);
            }
            return page(a, list, mine);
        });
        PATHS.put("leaderboard/leaderboard_list", (me, a) -> {
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, String> s : SCORES) ids.add(s.get("leaderboardId"));
            List<String> list = new ArrayList<>();
            for (String id : ids) list.add(el("leaderboard", "leaderboardId", id, "parentId", "-1", "title", id, "leafNode", 0));
            return page(a, list, null);
        });

        // ---- achievements and medals
        PATHS.put("achievement/unlock", (me, a) -> {
            String id = a.get("achievementId");
            Map<String, Long> users = UNLOCKED.computeIfAbsent(id, k -> new LinkedHashMap<>());
            if (users.containsKey(me)) return fail("achievement " + id + " already unlocked");
            users.put(me, System.currentTimeMillis());
            movement(me, null, 2, id);
            return ok("achievement " + id + " unlocked");
        });
        Path userAchievements = (me, a) -> {
            String uid = or(a.get("uid"), me);
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Long>> e : UNLOCKED.entrySet()) {
                Long date = e.getValue().get(uid);
                list.add(el("achievement", "achievementId", e.getKey(), "title", e.getKey(), "feint", 10,
                        "unlocked", date != null ? 1 : 0, "unlockDate", date == null ? null : CommunityStandIn.date(date)));
            }
            return page(a, list, null);
        };
        PATHS.put("achievement/user_achievement_list", userAchievements);
        PATHS.put("medal/user_medal_list", userAchievements);
        Path achievementPlayers = (me, a) -> page(a, usersXml(UNLOCKED.getOrDefault(or(a.get("achievementId"), a.get("medal_id")),
                Collections.emptyMap()).keySet(), me), null);
        PATHS.put("achievement/achievement_player_list", achievementPlayers);
        PATHS.put("medal/medal_player_list", achievementPlayers);
        PATHS.put("achievement/player_leaderboard", (me, a) -> page(a, usersXml(byUnlocked(id -> true), me), null));
        PATHS.put("achievement/friend_leaderboard", (me, a) -> page(a, usersXml(byUnlocked(friends(me)::contains), me), null));
        PATHS.put("achievement/set_title", (me, a) -> {
            if (!UNLOCKED.getOrDefault(a.get("achievementId"), Collections.emptyMap()).containsKey(me)) return fail("not unlocked");
            TITLES.put(me, a.get("achievementId"));
            return ok("title is " + a.get("achievementId"));
        });

        // ---- challenges
        PATHS.put("challenge/new_challenge", (me, a) -> {
            Map<String, String> c = new HashMap<>(a);
            c.put("challengeId", String.valueOf(sNextId++));
            c.put("senderId", me);
            c.put("challengeFlag", "0");
            CHALLENGES.put(c.get("challengeId"), c);
            return el("page", "status", 0, "message", "challenge " + c.get("challengeId") + " created", "mine", Collections.singletonList(challengeXml(c)));
        });
        PATHS.put("challenge/submit_score", (me, a) -> {
            Map<String, String> c = CHALLENGES.get(a.get("challenge_id"));
            if (c == null || "9".equals(c.get("challengeFlag"))) return fail("no open challenge " + a.get("challenge_id"));
            Map<String, Long> up = UPLOADS.computeIfAbsent(c.get("challengeId"), k -> new LinkedHashMap<>());
            up.merge(me, Long.parseLong(a.get("challenge_score")), Math::max);
            int tries = Integer.parseInt(c.getOrDefault("tries_" + me, "0")) + 1;
            c.put("tries_" + me, String.valueOf(tries));
            boolean more = tries < Integer.parseInt(or(c.get("tryCount"), "1"));
            movement(me, null, 3, c.get("challengeId"));
            String msg = "score " + a.get("challenge_score") + " submitted, " + tries + " tries";
            return el("page", "status", 0, "message", msg, "mine", more ? Collections.singletonList(challengeXml(c)) : null);
        });
        PATHS.put("challenge/user_challenge", (me, a) -> {
            int win = 0, loss = 0;
            for (Map<String, String> c : CHALLENGES.values()) {
                Map<String, Long> up = UPLOADS.getOrDefault(c.get("challengeId"), Collections.emptyMap());
                if (!"9".equals(c.get("challengeFlag")) || !up.containsKey(me)) continue;
                if (up.get(me).equals(Collections.max(up.values()))) win++; else loss++;
            }
            return page(a, Collections.emptyList(), el("challenge", "winCount", win, "lossCount", loss,
                    "winRate", win + loss == 0 ? "0%" : (100 * win / (win + loss)) + "%", "honorPoints", 10 * win));
        });
        PATHS.put("challenge/challenge_dynamic", (me, a) -> page(a, challenges(c -> me.equals(c.get("senderId"))
                || String.valueOf(c.get("receiverIds")).contains(me)), null));
        PATHS.put("challenge/arena_list", (me, a) -> page(a, challenges(c -> !"9".equals(c.get("challengeFlag"))
                && Integer.parseInt(or(c.get("challengeType"), "0")) > 1), null));
        PATHS.put("challenge/result_list", (me, a) -> page(a, challenges(c -> "9".equals(c.get("challengeFlag"))), null));
        PATHS.put("challenge/cancel_challenge", (me, a) -> {
            Map<String, String> c = CHALLENGES.get(a.get("challenge_id"));
            if (c == null || !me.equals(c.get("senderId"))) return fail("not your challenge");
            CHALLENGES.remove(a.get("challenge_id"));
            return ok("challenge cancelled");
        });
        PATHS.put("challenge/end_challenge", (me, a) -> {
            Map<String, String> c = CHALLENGES.get(a.get("challenge_id"));
            if (c == null || !me.equals(c.get("senderId"))) return fail("not your challenge");
            c.put("challengeFlag", "9");
            return ok("challenge ended");
        });
        PATHS.put("challenge/challenge_situation", (me, a) -> {
            List<Map.Entry<String, Long>> up = new ArrayList<>(UPLOADS.getOrDefault(a.get("challenge_id"), Collections.emptyMap()).entrySet());
            up.sort(Map.Entry.<String, Long>comparingByValue().reversed());
            List<String> list = new ArrayList<>();
            for (int i = 0; i < up.size(); i++) {
                list.add(el("gameUser", "userId", up.get(i).getKey(), "nickName", name(up.get(i).getKey()), "score", up.get(i).getValue(), "rank", i + 1));
            }
            return page(a, list, null);
        });
        PATHS.put("challenge/game_level_list", (me, a) -> {
            Set<String> crosses = new LinkedHashSet<>();
            for (Map<String, String> c : CHALLENGES.values()) if (c.get("crossId") != null) crosses.add(c.get("crossId"));
            List<String> list = new ArrayList<>();
            for (String id : crosses) list.add(el("gameLevel", "leaderboardId", id, "title", id));
            return page(a, list, null);
        });

        // ---- messages
        PATHS.put("message/send_message", (me, a) -> {
            if (!CommunityStandIn.users().containsKey(a.get("uid"))) return fail("no such user");
            Map<String, String> m = new HashMap<>();
            m.put("messageId", String.valueOf(sNextId++));
            m.put("fromId", me);
            m.put("toId", a.get("uid"));
            m.put("content", a.get("content"));
            m.put("dateline", CommunityStandIn.date(System.currentTimeMillis()));
            m.put("new", "1");
            MESSAGES.add(m);
            return ok("sent to " + name(a.get("uid")));
        });
        PATHS.put("message/message_list", (me, a) -> {
            Map<String, int[]> sessions = new LinkedHashMap<>(); // from -> count, new
            Map<String, Map<String, String>> last = new HashMap<>();
            for (Map<String, String> m : MESSAGES) {
                if (!me.equals(m.get("toId"))) continue;
                int[] n = sessions.computeIfAbsent(m.get("fromId"), k -> new int[2]);
                n[0]++;
                n[1] += Integer.parseInt(m.get("new"));
                last.put(m.get("fromId"), m);
            }
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, int[]> e : sessions.entrySet()) {
                list.add(messageXml(last.get(e.getKey()), 1, e.getValue()[0], e.getValue()[1]));
            }
            return page(a, list, null);
        });
        PATHS.put("message/system_message_list", (me, a) -> page(a, Collections.emptyList(), null));
        PATHS.put("message/message_session", (me, a) -> {
            List<String> list = new ArrayList<>();
            for (Map<String, String> m : MESSAGES) {
                boolean in = me.equals(m.get("toId")) && a.get("uid").equals(m.get("fromId"));
                if (in || me.equals(m.get("fromId")) && a.get("uid").equals(m.get("toId"))) {
                    list.add(messageXml(m, in ? 1 : 2, 1, Integer.parseInt(m.get("new"))));
                    if (in) m.put("new", "0");
                }
            }
            return page(a, list, null);
        });
        PATHS.put("message/delete_session", (me, a) -> {
            MESSAGES.removeIf(m -> me.equals(m.get("toId")) && a.get("uid").equals(m.get("fromId")));
            return ok("deleted");
        });
        PATHS.put("message/delete_message", (me, a) -> MESSAGES.removeIf(m -> m.get("messageId").equals(a.get("message_id"))
                && (me.equals(m.get("toId")) || me.equals(m.get("fromId")))) ? ok("deleted") : fail("no such message"));

        // ---- movements
        PATHS.put("movement/game_movement", (me, a) -> page(a, movements(m -> a.get("product_id") == null
                || a.get("product_id").equals(m.get("gameId"))), null));
        PATHS.put("movement/friend_movement", (me, a) -> page(a, movements(m -> friends(me).contains(m.get("userId"))), null));
        PATHS.put("movement/user_movement", (me, a) -> page(a, movements(m -> or(a.get("uid"), me).equals(m.get("userId"))), null));

        // ---- topics and replies
        PATHS.put("topic/release_topic", (me, a) -> {
            Map<String, String> t = new HashMap<>();
            t.put("topicId", String.valueOf(sNextId++));
            t.put("userId", me);
            t.put("gameId", a.get("product_id"));
            t.put("content", a.get("content"));
            t.put("createDate", CommunityStandIn.date(System.currentTimeMillis()));
            TOPICS.put(t.get("topicId"), t);
            movement(me, a.get("product_id"), 5, a.get("content"));
            return ok("topic released");
        });
        PATHS.put("topic/topic_list", (me, a) -> page(a, topics(t -> a.get("product_id") == null || t.get("gameId") == null // released in the community, not in a game
                || a.get("product_id").equals(t.get("gameId"))), null));
        PATHS.put("topic/my_topic_list", (me, a) -> page(a, topics(t -> me.equals(t.get("userId"))), null));
        PATHS.put("topic/friend_topic_list", (me, a) -> page(a, topics(t -> friends(me).contains(t.get("userId"))), null));
        PATHS.put("topic/delete_topic", (me, a) -> {
            Map<String, String> t = TOPICS.get(a.get("topic_id"));
            if (t == null || !me.equals(t.get("userId"))) return fail("not your topic");
            TOPICS.remove(a.get("topic_id"));
            REPLIES.values().removeIf(r -> a.get("topic_id").equals(r.get("topicId")));
            return ok("topic deleted");
        });
        PATHS.put("topic/reply_topic", (me, a) -> {
            if (!TOPICS.containsKey(a.get("topic_id"))) return fail("no such topic");
            Map<String, String> r = new HashMap<>();
            r.put("replyId", String.valueOf(sNextId++));
            r.put("topicId", a.get("topic_id"));
            r.put("userId", me);
            r.put("content", a.get("content"));
            r.put("replyDate", CommunityStandIn.date(System.currentTimeMillis()));
            REPLIES.put(r.get("replyId"), r);
            return ok("replied");
        });
        PATHS.put("topic/reply_list", (me, a) -> {
            Map<String, String> t = TOPICS.get(a.get("topic_id"));
            if (t == null) return fail("no such topic");
            List<String> list = new ArrayList<>();
            for (Map<String, String> r : REPLIES.values()) {
                if (!r.get("topicId").equals(a.get("topic_id"))) continue;
                list.add(el("reply", "replyId", r.get("replyId"), "userId", r.get("userId"), "nickName", name(r.get("userId")),
                        "content", r.get("content"), "replyDate", r.get("replyDate")));
            }
            return page(a, list, topicXml(t));
        });
        PATHS.put("topic/delete_reply", (me, a) -> {
            Map<String, String> r = REPLIES.get(a.get("reply_id"));
            if (r == null || !me.equals(r.get("userId"))) return fail("not your reply");
            REPLIES.remove(a.get("reply_id"));
            return ok("reply deleted");
        });

        // ---- the user's games (the games whose leaderboards the user sent scores to)
        PATHS.put("user/user_game_list", (me, a) -> {
            String uid = or(a.get("uid"), me);
            Map<String, Long> games = new LinkedHashMap<>();
            for (Map<String, String> s : SCORES) {
                if (uid.equals(s.get("userId")) && s.get("gameId") != null) games.merge(s.get("gameId"), Long.parseLong(s.get("score")), Math::max);
            }
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, Long> g : games.entrySet()) {
                list.add(el("userGame", "gameId", g.getKey(), "userId", uid, "highestScore", g.getValue(),
                        "gameInfo", Collections.singletonList(el("game", "productId", g.getKey(), "gameName", g.getKey()))));
            }
            return page(a, list, null);
        });

        // ---- settings: the configs that the user set
        PATHS.put("config/update_config", (me, a) -> {
            Map<String, String> c = CONFIGS.computeIfAbsent(me + "|" + a.get("config_id"), k -> new HashMap<>());
            c.put("configId", a.get("config_id"));
            c.put("value", a.get("value"));
            return ok("saved");
        });
        Path configs = (me, a) -> {
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> e : CONFIGS.entrySet()) {
                if (!e.getKey().startsWith(me + "|")) continue;
                list.add(el("config", "configId", e.getValue().get("configId"), "configValue", e.getValue().get("value")));
            }
            return page(a, list, null);
        };
        PATHS.put("config/config_list", configs);
        // menus of the server's own configuration: the member settings and the share menu lead to the client's own screens
        PATHS.put("config/install_category_list", (me, a) -> page(a, java.util.Arrays.asList(
                el("installCategory", "title", "基本资料", "requestPath", "UserProfileActivity"),
                el("installCategory", "title", "修改密码", "requestPath", "UserPwdSettingActivity"),
                el("installCategory", "title", "通知设置", "categoryKey", "USER_CFGDETAILS_LIST", "requestPath", "config/config_list?type=1")), null));
        PATHS.put("sharing/client_menu_list", (me, a) -> page(a, Collections.singletonList(
                el("clientMenu", "menuKey", "GAMESHARE", "menuName", "分享给好友", "requestPath", "ShareCreateActivity")), null));
        // the masters: each category names a list of players that this server ranks from what the clients sent
        PATHS.put("master/master_category_list", (me, a) -> page(a, java.util.Arrays.asList(
                el("masterCategory", "categoryKey", "PLAYER", "title", "游戏达人", "description", "上传过积分或解锁过成就的玩家",
                        "requestPath", "friend/game_player_list"),
                el("masterCategory", "categoryKey", "ACHIEVEMENT", "title", "成就达人", "description", "解锁成就最多的玩家",
                        "requestPath", "achievement/player_leaderboard")), null));
    }

    // ---- helpers

    static void submit(String me, Map<String, String> a) {
        Map<String, String> s = new HashMap<>();
        s.put("userId", me);
        s.put("leaderboardId", or(a.get("leaderboard_id"), "0"));
        s.put("score", a.get("score"));
        s.put("gameId", or(a.get("product_id"), a.get("_key")));
        s.put("completeDate", CommunityStandIn.date(System.currentTimeMillis()));
        SCORES.add(s);
        movement(me, a.get("product_id"), 1, a.get("score"));
    }

    /** the best score of each user on a leaderboard, highest first */
    static List<Map<String, String>> board(String leaderboardId, Predicate<String> users) {
        Map<String, Map<String, String>> best = new LinkedHashMap<>();
        for (Map<String, String> s : SCORES) {
            if (!leaderboardId.equals(s.get("leaderboardId")) || !users.test(s.get("userId"))) continue;
            Map<String, String> b = best.get(s.get("userId"));
            if (b == null || Long.parseLong(s.get("score")) > Long.parseLong(b.get("score"))) best.put(s.get("userId"), s);
        }
        List<Map<String, String>> list = new ArrayList<>(best.values());
        list.sort(Comparator.comparingLong((Map<String, String> s) -> Long.parseLong(s.get("score"))).reversed());
        return list;
    }

    static String scoreXml(Map<String, String> s, int rank) {
        return el("score", "userId", s.get("userId"), "nickName", name(s.get("userId")), "leaderboardId", s.get("leaderboardId"),
                "rank", rank, "score", s.get("score"), "completeDate", s.get("completeDate"));
    }

    static List<String> players(String nickName, Predicate<String> users) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> s : SCORES) ids.add(s.get("userId"));
        for (Map<String, Long> u : UNLOCKED.values()) ids.addAll(u.keySet());
        List<String> list = new ArrayList<>();
        for (String id : ids) {
            if (users.test(id) && (nickName == null || String.valueOf(name(id)).contains(nickName))) list.add(id);
        }
        return list;
    }

    static List<String> byUnlocked(Predicate<String> users) {
        Map<String, Integer> count = new HashMap<>();
        for (Map<String, Long> u : UNLOCKED.values()) for (String id : u.keySet()) if (users.test(id)) count.merge(id, 1, Integer::sum);
        List<String> ids = new ArrayList<>(count.keySet());
        ids.sort(Comparator.comparing(count::get).reversed());
        return ids;
    }

    static String challengeXml(Map<String, String> c) {
        Map<String, Long> up = UPLOADS.getOrDefault(c.get("challengeId"), Collections.emptyMap());
        return el("challenge", "challengeId", c.get("challengeId"), "crossId", c.get("crossId"), "challengeType", c.get("challengeType"),
                "challengeFlag", c.get("challengeFlag"), "senderId", c.get("senderId"), "senderName", name(c.get("senderId")),
                "content", name(c.get("senderId")) + ": " + or(c.get("crossId"), c.get("challengeId")),
                "tryTime", c.get("tryTime"), "tryCount", c.get("tryCount"), "uploadNum", up.size(), "peopleNum", c.get("peopleNum"),
                "participantNum", up.size(), "honorPointsUse", c.get("honorPointsUse"),
                "curBestScore", up.isEmpty() ? null : Collections.max(up.values()));
    }

    static List<String> challenges(Predicate<Map<String, String>> which) {
        List<String> list = new ArrayList<>();
        for (Map<String, String> c : CHALLENGES.values()) if (which.test(c)) list.add(challengeXml(c));
        return list;
    }

    static String messageXml(Map<String, String> m, int type, int count, int newCount) {
        return el("userMessage", "messageId", m.get("messageId"), "fromId", m.get("fromId"), "fromName", name(m.get("fromId")),
                "content", m.get("content"), "dateline", m.get("dateline"), "type", type, "count", count, "newCount", newCount);
    }

    static List<String> movements(Predicate<Map<String, String>> which) {
        List<String> list = new ArrayList<>();
        for (Map<String, String> m : MOVEMENTS) {
            if (which.test(m)) list.add(el("movement", "movementId", m.get("movementId"), "userId", m.get("userId"),
                    "gameId", m.get("gameId"), "type", m.get("type"), "content", name(m.get("userId")) + ": " + m.get("content")));
        }
        return list;
    }

    static String topicXml(Map<String, String> t) {
        int replies = 0;
        for (Map<String, String> r : REPLIES.values()) if (r.get("topicId").equals(t.get("topicId"))) replies++;
        return el("topic", "topicId", t.get("topicId"), "userId", t.get("userId"), "nickName", name(t.get("userId")),
                "content", t.get("content"), "createDate", t.get("createDate"), "responseNum", replies);
    }

    static List<String> topics(Predicate<Map<String, String>> which) {
        List<String> list = new ArrayList<>();
        for (Map<String, String> t : TOPICS.values()) if (which.test(t)) list.add(topicXml(t));
        Collections.reverse(list);
        return list;
    }

    static String or(String a, String b) {
        return a != null ? a : b;
    }

    static String ok(String message) {
        return el("response", "status", 0, "message", message);
    }

    static String fail(String message) {
        return el("response", "status", 1, "message", message);
    }

    /** one page of items (pageNo/pageSize from the request) and the single resource mine */
    static String page(Map<String, String> a, List<String> items, String mine) {
        int size = Integer.parseInt(or(a.get("pageSize"), String.valueOf(Math.max(1, items.size()))));
        int no = Integer.parseInt(or(a.get("pageNo"), "1"));
        int count = Math.max(1, (items.size() + size - 1) / size);
        List<String> slice = items.subList(Math.min(items.size(), (no - 1) * size), Math.min(items.size(), no * size));
        return el("page", "status", 0, "pageCount", count, "currentPage", no, "totalRows", items.size(),
                "list", slice, "mine", mine == null ? null : Collections.singletonList(mine));
    }

    /** &lt;name&gt; with a child element per key and value (null values left out; a list value wraps its items) */
    static String el(String name, Object... kv) {
        StringBuilder sb = new StringBuilder("<").append(name).append('>');
        for (int i = 0; i < kv.length; i += 2) sb.append(el1((String) kv[i], kv[i + 1]));
        return sb.append("</").append(name).append('>').toString();
    }

    static String el1(String key, Object value) {
        if (value == null) return "";
        if (value instanceof List) return "<" + key + ">" + String.join("", (List<String>) value) + "</" + key + ">";
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + key + ">" + text + "</" + key + ">";
    }
}
