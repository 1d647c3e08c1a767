/*
 * Checks DBHelper's game cache in one pass. A Game saved twice under id 2001 must stay a single
 * row whose name and icon bytes come from the second save. getGames(1) reads back the games of
 * cache type 1. Saving a UserGame that links user 10001 to the same game id makes that game appear
 * in both per-user queries.
 */
package cn.telvebex.gamecommunity.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.UserGame;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game cache: a game saved again is updated, not doubled, keeps its icon, and a user's games come from it.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void savedGameIsUpdatedAndJoinsTheUsersGames() {
        ResourcesUtil.init(RuntimeEnvironment.getApplication());
        DBHelper db = DBHelper.getHelper(RuntimeEnvironment.getApplication());
        Game game = new Game("2001", "http://127.0.0.1/icon.png");
        game.setCacheType(1);
        db.saveGame(game);
        game.setGameName("DKIII");
        game.setGameIconBlob(new byte[] {1, 2, 3});
        // Second save under the same id; the size check expects an update in place rather than a
        // second row.
        db.saveGame(game);

        List<Game> games = db.getGames(1);
        assertEquals(1, games.size());
        assertEquals("DKIII", games.get(0).getGameName());
        assertArrayEquals(new byte[] {1, 2, 3}, games.get(0).getGameIconBlob());

        UserGame userGame = new UserGame();
        userGame.setUserId("10001");
        userGame.setGameId("2001");
        db.saveUserGame(userGame);
        // The user's game carries gameInfo filled from the cached Game, so the name set before the
        // second save shows up here.
        assertEquals("DKIII", db.getUserGamesByUser("10001").get(0).gameInfo.getGameName());
        assertEquals(1, db.getGamesByUser("10001").size());
        db.close();
    }
}
