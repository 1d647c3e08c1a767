/*
 * Stores the community's cached data in one SQLite database whose tables are all declared as
 * strings in TABLES. Save methods write a resource's generate() xml next to its lookup columns.
 * For users, games, categories and achievements they also store an image blob. Read methods go
 * through query(), which rebuilds each resource from its xml, sets its id from _id and copies the
 * blob back. One helper is shared through getHelper, and close() clears it. Batches of writes can
 * be wrapped between lockDatabase and unlockDatabase.
 */
package cn.telvebex.gamecommunity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.ListStatus;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.PendingData;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.resource.UserAchievement;
import cn.telvebex.gamecommunity.resource.UserGame;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区的本地缓存（SQLite）：用户、游戏、分类、系统模块、动态、成就、列表状态等。
 * 每一行保存查询用的键、资源生成的xml（Resource.generate()）和图标等二进制数据。
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "gamecommunity.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops and
     * recreates every table in TABLES and loses all cached rows. Adding to TABLES without raising
     * it leaves existing databases without the new table.
     */
    private static final int DB_VERSION = 1;

    private static DBHelper sHelper;

    /**
     * Each entry is "name (column definitions)". onCreate prefixes "CREATE TABLE ", and onUpgrade
     * and deleteData take the text before the first space as the table name. The UNIQUE columns
     * (users.userId, achievements.achievementId, list_status.key) let the replace() calls below
     * overwrite a row instead of adding one.
     */
    private static final String[] TABLES = {
        "users (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT UNIQUE, type INTEGER, xml TEXT, blob BLOB)",
        "games (_id INTEGER PRIMARY KEY AUTOINCREMENT, gameId TEXT, cacheType INTEGER, xml TEXT, blob BLOB)",
        "user_games (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, gameId TEXT, xml TEXT)",
        "categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryId TEXT, parentId TEXT, key TEXT, description TEXT, xml TEXT, blob BLOB)",
        "modules (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, parentKey TEXT, showOrder INTEGER, xml TEXT)",
        "movements (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, page INTEGER, xml TEXT)",
        "scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, xml TEXT)",
        "achievements (_id INTEGER PRIMARY KEY AUTOINCREMENT, achievementId TEXT UNIQUE, type INTEGER, xml TEXT, blob BLOB)",
        "user_achievements (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, achievementId TEXT, xml TEXT)",
        "list_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, currentPage INTEGER, pageCount INTEGER)",
        "pending_datas (_id INTEGER PRIMARY KEY AUTOINCREMENT, xml TEXT)",
    };

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized on the class, the same lock close() takes to clear sHelper, so creation and
     * reset cannot interleave.
     */
    public static synchronized DBHelper getHelper(Context context) {
        if (sHelper == null) {
            // Only the application context is kept, so the shared helper does not hold the first
            // caller's Activity. Later calls ignore their context argument.
            sHelper = new DBHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    public static DBHelper getHelper() {
        // Relies on ResourcesUtil.getContext() returning a usable Context whenever this is the
        // first call.
        return getHelper(ResourcesUtil.getContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // For example, "users (_id INTEGER ..." becomes "users". Only tables still listed in
            // TABLES are dropped before onCreate recreates them.
            db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf(' ')));
        }
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        super.close();
        // The shared reference is dropped under the class lock that getHelper uses, so the next
        // getHelper builds a new helper instead of returning this closed one.
        synchronized (DBHelper.class) {
            sHelper = null;
        }
    }

    /** 开始成批写入（事务） */
    public void lockDatabase() {
        // Must be paired with unlockDatabase on the same thread. Writes made through this helper
        // on that thread in between join this transaction.
        getWritableDatabase().beginTransaction();
    }

    /** 结束成批写入 */
    public void unlockDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction is always marked successful, so everything written since lockDatabase is
        // committed. Without an open transaction, SQLiteDatabase throws an IllegalStateException
        // here.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** 删除全部缓存数据（切换了用户时） */
    public void deleteData(Context context) {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : TABLES) {
            // A null where clause deletes every row while keeping the tables.
            db.delete(table.substring(0, table.indexOf(' ')), null, null);
        }
    }

    // ==== 通用 ====

    private static String xml(Resource resource) {
        // This is the form stored in every xml column, and parse() reads it back.
        return resource.generate();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Resource> T parse(Cursor c, Class<T> type) {
        // Decoding errors, including a null xml, throw inside the try and are logged. A result of
        // another class is not logged. Both cases return null, and query() then skips the row.
        String xml = c.getString(c.getColumnIndexOrThrow("xml"));
        try {
            Object obj = Util.getObjectFromXml(xml.getBytes("UTF-8"));
            if (type.isInstance(obj)) {
                T resource = (T) obj;
                // The row's _id becomes the resource id, so ids come from the table and not from
                // the xml.
                resource.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                return resource;
            }
        } catch (Exception e) {
            Util.log("DBHelper", "bad cached " + type.getSimpleName() + ": " + e);
        }
        return null;
    }

    /**
     * getColumnIndexOrThrow throws if the table lacks a blob column. query() calls this only for
     * User, Game, Achievement and Category, and each is read only from a table that has one.
     */
    private static byte[] blob(Cursor c) {
        return c.getBlob(c.getColumnIndexOrThrow("blob"));
    }

    private <T extends Resource> List<T> query(Class<T> type, String table, String where, String[] args,
            String orderBy) {
        List<T> list = new ArrayList<T>();
        // Without orderBy, rows come back by _id, which with AUTOINCREMENT is insertion order. A
        // row rewritten by replace() gets a new _id and moves to the end. A null where returns
        // every row.
        Cursor c = getReadableDatabase().query(table, null, where, args, null, null, orderBy == null ? "_id" : orderBy);
        try {
            while (c.moveToNext()) {
                T resource = parse(c, type);
                if (resource == null) continue;
                // Image bytes live in the blob column rather than in the xml, so they are copied
                // onto the resource separately. Other resource types get no blob.
                if (resource instanceof Game) {
                    ((Game) resource).setGameIconBlob(blob(c));
                } else if (resource instanceof User) {
                    ((User) resource).setProfileBlob(blob(c));
                } else if (resource instanceof Achievement) {
                    ((Achievement) resource).setIconBlob(blob(c));
                } else if (resource instanceof Category) {
                    ((Category) resource).setBlob(blob(c));
                }
                list.add(resource);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static <T> T first(List<T> list) {
        // Callers get the match with the lowest _id, or null when nothing matched.
        return list.isEmpty() ? null : list.get(0);
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null value into the text "null", so a null id matches only
            // columns holding that text. For example, args(5, "a") gives {"5", "a"}.
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private int delete(String table, String where, Object... values) {
        // With a null where, the values are ignored and every row is deleted. Returns the number
        // of rows removed.
        return getWritableDatabase().delete(table, where, where == null ? null : args(values));
    }

    // ==== 用户 ====

    /** 保存（替换）用户，好友为类型1，其他用户为类型2 */
    public long saveUser(User user) {
        ContentValues v = new ContentValues();
        v.put("userId", user.getUserId());
        v.put("type", user.isMyFriend() ? 1 : 2);
        v.put("xml", xml(user));
        v.put("blob", user.getProfileBlob());
        // replace() depends on the UNIQUE userId: an existing row for that user is deleted and a
        // new one inserted. The returned _id is therefore new, or -1 on failure.
        return getWritableDatabase().replace("users", null, v);
    }

    public User getUserById(String userId) {
        // Returns null when the user is not cached.
        return first(query(User.class, "users", "userId=?", args(userId), null));
    }

    public List<User> getUsers(int type) {
        return query(User.class, "users", "type=?", args(type), null);
    }

    public void deleteUsers(int type) {
        delete("users", "type=?", type);
    }

    public void deleteUsers(String userId) {
        delete("users", "userId=?", userId);
    }

    // ==== 游戏 ====

    private ContentValues gameValues(Game game) {
        ContentValues v = new ContentValues();
        // gameId and cacheType together identify a cached game row, so one game can be stored once
        // per cacheType.
        v.put("gameId", game.getGameId());
        v.put("cacheType", game.getCacheType());
        v.put("xml", xml(game));
        v.put("blob", game.getGameIconBlob());
        return v;
    }

    public long insertGame(Game game) {
        return getWritableDatabase().insert("games", null, gameValues(game));
    }

    public int updateGame(Game game) {
        // Returns the number of rows changed, which saveGame uses to decide whether to insert.
        return getWritableDatabase().update("games", gameValues(game), "gameId=? AND cacheType=?",
                args(game.getGameId(), game.getCacheType()));
    }

    /** 已缓存则更新，否则加入 */
    public void saveGame(Game game) {
        // Uses update-then-insert because the games table has no UNIQUE key. For example, a game
        // cached under cacheType 1 and saved with cacheType 2 updates 0 rows and gets a second
        // row.
        if (updateGame(game) == 0) {
            insertGame(game);
        }
    }

    public Game getGameById(String gameId) {
        // Matches any cacheType and returns the row with the lowest _id.
        return first(query(Game.class, "games", "gameId=?", args(gameId), null));
    }

    public List<Game> getGames(int cacheType) {
        return query(Game.class, "games", "cacheType=?", args(cacheType), null);
    }

    public void deleteGames(int cacheType) {
        delete("games", "cacheType=?", cacheType);
    }

    public void saveUserGame(UserGame userGame) {
        // Deleting the old pair first keeps one row per user and game, which the table itself does
        // not enforce.
        delete("user_games", "userId=? AND gameId=?", userGame.getUserId(), userGame.getGameId());
        ContentValues v = new ContentValues();
        v.put("userId", userGame.getUserId());
        v.put("gameId", userGame.getGameId());
        v.put("xml", xml(userGame));
        getWritableDatabase().insert("user_games", null, v);
    }

    /** 用户的游戏，游戏信息取自缓存的游戏 */
    public List<UserGame> getUserGamesByUser(String userId) {
        List<UserGame> userGames = query(UserGame.class, "user_games", "userId=?", args(userId), null);
        for (UserGame userGame : userGames) {
            // gameInfo is null for games missing from the games table, and one extra query runs
            // per user game.
            userGame.gameInfo = getGameById(userGame.getGameId());
        }
        return userGames;
    }

    public List<Game> getGamesByUser(String userId) {
        // Only games present in both tables are returned, in games._id order. A game cached under
        // several cacheTypes appears once per row.
        return query(Game.class, "games", "gameId IN (SELECT gameId FROM user_games WHERE userId=?)", args(userId), null);
    }

    public void deleteUserGamesByUser(String userId) {
        delete("user_games", "userId=?", userId);
    }

    // ==== 分类 ====

    public long insertCategory(Category category) {
        // Always adds a row. Repeated inserts of one category leave duplicates, which getCategory
        // resolves to the lowest _id.
        ContentValues v = new ContentValues();
        v.put("categoryId", category.getCategoryId());
        v.put("parentId", category.getParentId());
        v.put("key", category.getKey());
        v.put("description", category.getDescription());
        v.put("xml", xml(category));
        v.put("blob", category.getBlob());
        return getWritableDatabase().insert("categories", null, v);
    }

    /** 更新分类（图标等） */
    public int updateCategory(Category category) {
        // Only xml and blob change, and rows are matched by categoryId and key. A changed key,
        // parent or description needs a delete and insert instead.
        ContentValues v = new ContentValues();
        v.put("xml", xml(category));
        v.put("blob", category.getBlob());
        return getWritableDatabase().update("categories", v, "categoryId=? AND key=?",
                args(category.getCategoryId(), category.getKey()));
    }

    public Category getCategory(String key) {
        return first(query(Category.class, "categories", "key=?", args(key), null));
    }

    public Category getCategory(String key, String parentId) {
        return first(query(Category.class, "categories", "key=? AND parentId=?", args(key, parentId), null));
    }

    public List<Category> getCategories() {
        return query(Category.class, "categories", null, null, null);
    }

    public List<Category> getCategories(String parentId) {
        return query(Category.class, "categories", "parentId=?", args(parentId), null);
    }

    /** 游戏的关卡分类（其description为游戏id） */
    public List<Category> getGameCrossCategories(String parentId, String gameId) {
        return query(Category.class, "categories", "parentId=? AND description=?", args(parentId, gameId), null);
    }

    public void deleteCategories() {
        delete("categories", null);
    }

    /** 删除key的分类，withChildren时连同其子分类 */
    public void deleteCategories(String key, boolean withChildren) {
        if (withChildren) {
            // Children are deleted first because the subquery finds them through the parent's row,
            // which the next statement removes.
            delete("categories", "parentId IN (SELECT categoryId FROM categories WHERE key=?)", key);
        }
        delete("categories", "key=?", key);
    }

    // ==== 系统模块 ====

    public long insertModule(Module module) {
        ContentValues v = new ContentValues();
        v.put("key", module.getKey());
        v.put("parentKey", module.getParentKey());
        v.put("showOrder", module.getShowOrder());
        v.put("xml", xml(module));
        return getWritableDatabase().insert("modules", null, v);
    }

    /** key模块的子模块，按显示顺序 */
    public List<Module> getModules(String key) {
        // Rows that share a showOrder have no defined order among themselves.
        return query(Module.class, "modules", "parentKey=?", args(key),
                "showOrder");
    }

    public Module getParentModule(String key) {
        // The subquery reads the parentKey of the module with this key, then returns the module
        // whose key equals it. Returns null when either one is missing.
        return first(query(Module.class, "modules", "key IN (SELECT parentKey FROM modules WHERE key=?)",
                args(key), null));
    }

    public void deleteModules() {
        delete("modules", null);
    }

    // ==== 动态 ====

    public long insertMovement(Movement movement, int page, int type) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("page", page);
        v.put("xml", xml(movement));
        return getWritableDatabase().insert("movements", null, v);
    }

    public List<Movement> getMovements(int type) {
        return query(Movement.class, "movements", "type=?", args(type), null);
    }

    public void deleteMovements() {
        delete("movements", null);
    }

    public void deleteMovements(int type) {
        delete("movements", "type=?", type);
    }

    // ==== 排行 ====

    public void deleteScores() {
        delete("scores", null);
    }

    // ==== 成就 ====

    public long saveAchievement(Achievement achievement) {
        ContentValues v = new ContentValues();
        v.put("achievementId", achievement.getAchievementId());
        v.put("type", achievement.getType());
        v.put("xml", xml(achievement));
        v.put("blob", achievement.getIconBlob());
        // The UNIQUE achievementId makes this overwrite a cached achievement, which gets a new
        // _id.
        return getWritableDatabase().replace("achievements", null, v);
    }

    public Achievement getAchievementById(String achievementId) {
        return first(query(Achievement.class, "achievements", "achievementId=?", args(achievementId), null));
    }

    public long insertUserAchievement(UserAchievement userAchievement) {
        ContentValues v = new ContentValues();
        v.put("userId", userAchievement.getUserId());
        v.put("achievementId", userAchievement.getAchievementId());
        v.put("xml", xml(userAchievement));
        return getWritableDatabase().insert("user_achievements", null, v);
    }

    /** 保存用户解锁的成就（已有则替换） */
    public long saveUserAchievement(UserAchievement userAchievement) {
        // Uses delete then insert because user_achievements has no UNIQUE constraint on the pair.
        delete("user_achievements", "userId=? AND achievementId=?", userAchievement.getUserId(),
                userAchievement.getAchievementId());
        return insertUserAchievement(userAchievement);
    }

    public UserAchievement getUserAchievement(String userId, String achievementId) {
        return first(query(UserAchievement.class, "user_achievements", "userId=? AND achievementId=?",
                args(userId, achievementId), null));
    }

    /** 删除用户解锁的成就和类型为type的成就列表 */
    public void deleteUserAchievements(String userId, int type) {
        // The two deletes are independent: one removes all of this user's unlocked achievements,
        // the other every cached achievement of this type, since that table has no user column.
        delete("user_achievements", "userId=?", userId);
        delete("achievements", "type=?", type);
    }

    // ==== 列表状态 ====

    public void saveListStatus(String key, int currentPage, int pageCount) {
        ContentValues v = new ContentValues();
        v.put("key", key);
        v.put("currentPage", currentPage);
        v.put("pageCount", pageCount);
        // The UNIQUE key makes a second save for the same key replace the first.
        getWritableDatabase().replace("list_status", null, v);
    }

    public ListStatus getListStatus(String key) {
        Cursor c = getReadableDatabase().query("list_status", null, "key=?", args(key), null, null, null);
        try {
            // Returns null when the key was never saved.
            if (!c.moveToFirst()) return null;
            ListStatus status = new ListStatus();
            status.setKey(key);
            status.setCurrentPage(c.getInt(c.getColumnIndexOrThrow("currentPage")));
            status.setPageCount(c.getInt(c.getColumnIndexOrThrow("pageCount")));
            return status;
        } finally {
            c.close();
        }
    }

    public void deleteListStatus(String key) {
        delete("list_status", "key=?", key);
    }

    // ==== 未提交的数据 ====

    public List<PendingData> getPendingDatas() {
        return query(PendingData.class, "pending_datas", null, null, null);
    }

    public void deletePendingDatas() {
        delete("pending_datas", null);
    }
}
