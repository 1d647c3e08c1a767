/*
 * Response wrapper for a nested list of recommended games: its ResourceClass adds the shared
 * status attributes, then maps a games array attribute straight onto mGames.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 内嵌的游戏推荐列表的响应
 */
public class ContentNestedResponse extends Response {

    /**
     * Starts as an empty list, so getGameList returns an empty list rather than null before the
     * games attribute is set.
     */
    private List<Game> mGames = new ArrayList<Game>();

    public List<Game> getGameList() {
        return mGames;
    }

    @SuppressWarnings("unchecked")
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(ContentNestedResponse.class, "contentNestedResponse") {
            @Override
            public Resource factory() {
                return new ContentNestedResponse();
            }
        };
        addStatusAttributes(klass);
        klass.getAttributes().put("games", new ArrayAttribute(Game.class) {
            // The incoming list is stored as-is through an unchecked cast, so later changes to it
            // show through getGameList and its elements are treated as Game.
            public void set(Resource resource, List<?> values) {
                ((ContentNestedResponse) resource).mGames = (List<Game>) values;
            }

            public List<? extends Resource> get(Resource resource) {
                return ((ContentNestedResponse) resource).mGames;
            }
        });
        return klass;
    }
}
