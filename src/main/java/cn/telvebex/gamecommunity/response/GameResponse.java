/*
 * Response wrapper for a single game: after the shared status attributes it registers a games
 * array attribute whose list is reduced to one Game held in mGame.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.Collections;
import java.util.List;

/**
 * 游戏信息的响应：一个&lt;game&gt;
 */
public class GameResponse extends Response {

    /**
     * Null until the games attribute is set with a non-empty list.
     */
    private Game mGame;

    public Game getGame() {
        return mGame;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(GameResponse.class, "gameResponse") {
            @Override
            public Resource factory() {
                return new GameResponse();
            }
        };
        addStatusAttributes(klass);
        // <game> 直接作为子元素
        klass.getAttributes().put("games", new ArrayAttribute(Game.class) {
            // Only the first element is kept, e.g. [g1, g2] stores g1; an empty list leaves mGame
            // null, and get then returns null instead of an empty list.
            public void set(Resource resource, List<?> values) {
                ((GameResponse) resource).mGame = values.isEmpty() ? null : (Game) values.get(0);
            }

            public List<? extends Resource> get(Resource resource) {
                Game game = ((GameResponse) resource).mGame;
                return game == null ? null : Collections.singletonList(game);
            }
        });
        return klass;
    }
}
