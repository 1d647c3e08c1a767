/*
 * Describes a paged store listing reply as a Response subclass. getResourceClass builds a
 * descriptor whose factory creates an empty instance. Its attributes, keyed by element name, write
 * and read the private fields, so code reading the descriptor can fill an instance without public
 * setters. The status and message attributes come from the shared helper in Response, and games,
 * pageCount and currentPage are added here. The getters then expose whatever those setters stored.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏商城（推荐、热门、新品等）列表的响应：一页游戏、总页数和当前页
 */
public class GameStoreResponse extends Response {

    /**
     * Starts as an empty list, so getGameList has a list before the games attribute is set. The
     * setter replaces this list with the one it is handed and does not copy into it, so later
     * changes to that list show through the getter.
     */
    private List<Game> mGames = new ArrayList<Game>();
    private int mPageCount;
    private int mCurrentPage;

    public List<Game> getGameList() {
        return mGames;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @SuppressWarnings("unchecked")
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(GameStoreResponse.class, "gameStoreResponse") {
            @Override
            public Resource factory() {
                return new GameStoreResponse();
            }
        };
        // Adds status and message first. Their setters cast the resource to Response, which holds
        // because the factory above creates a GameStoreResponse.
        addStatusAttributes(klass);
        klass.getAttributes().put("games", new ArrayAttribute(Game.class) {
            // The unchecked cast trusts the ArrayAttribute to pass only Game elements, since it
            // was built with Game.class.
            public void set(Resource resource, List<?> values) {
                ((GameStoreResponse) resource).mGames = (List<Game>) values;
            }

            public List<? extends Resource> get(Resource resource) {
                return ((GameStoreResponse) resource).mGames;
            }
        });
        // pageCount and currentPage are stored as given, with no range check against each other.
        klass.getAttributes().put("pageCount", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((GameStoreResponse) resource).mPageCount = value;
            }

            public int get(Resource resource) {
                return ((GameStoreResponse) resource).mPageCount;
            }
        });
        klass.getAttributes().put("currentPage", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((GameStoreResponse) resource).mCurrentPage = value;
            }

            public int get(Resource resource) {
                return ((GameStoreResponse) resource).mCurrentPage;
            }
        });
        return klass;
    }
}
