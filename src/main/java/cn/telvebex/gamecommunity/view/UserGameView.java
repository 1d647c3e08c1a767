/*
 * Shows two game lists in one ListView behind a two-tab TabView: the games of mCurrentUserId, held
 * as UserGame entries joined to their Game details, and games shared by friends. A tab click sets
 * mGameType, binds that tab's adapter, releases the other adapter and calls refresh. refresh fills
 * the list from the DBHelper cache when it has rows and otherwise calls fetchData. fetchData
 * deletes that tab's cache and list, then requests fresh data. The success callbacks replace the
 * list and write the results back to the cache for the next refresh.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.GameListAdapter;
import cn.telvebex.gamecommunity.adapter.GameOfUserAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.UserGame;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class UserGameView extends BaseView {
    
    private GameOfUserAdapter mAdapterMy;
    private GameListAdapter mAdapterFriendShared;
    private List<UserGame> mGamesMy = new ArrayList<UserGame>();
    private List<Game> mGamesFriendShared = new ArrayList<Game>();
    private ListView mLvGames;
    /**
     * Starts at 0, and tab 0 sets it to 0. refresh and fetchData treat any other value as the
     * friend-shared tab.
     */
    private int mGameType = 0;//当前分类（0：我的，1：好友共享）
    /**
     * Each flag is set when its request starts and cleared in both callbacks, so a second request
     * for the same tab is skipped while one is running.
     */
    private boolean mIsFetchingMy = false;
    private boolean mIsFetchingFriendShared = false;

    public UserGameView(Context context) {
        super(context);
    }

    public UserGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        mLvGames = (ListView)findViewById(ResourcesUtil.getId("gcLvGames"));
        mAdapterMy = new GameOfUserAdapter(mActivity);
        mAdapterFriendShared = new GameListAdapter(mActivity);
        mAdapterFriendShared.setGameType(1);
        TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        tabView.initView(
                new int[]{ResourcesUtil.getString("gc_game_tab_my"), ResourcesUtil.getString("gc_game_tab_friend_shared")},true);
        tabView.setListener(0, new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                mGameType = 0;
                mAdapterMy.setItems(mGamesMy);
                mLvGames.setAdapter(mAdapterMy);
                // The adapter of the hidden tab is released before refresh reloads the tab now
                // shown.
                mAdapterFriendShared.release();
                refresh();
            }
        });
        tabView.setListener(1, new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                mGameType = 1;
                mAdapterFriendShared.setItems(mGamesFriendShared);
                mLvGames.setAdapter(mAdapterFriendShared);
                mAdapterMy.release();
                refresh();
            }
        });
        // Tab 0 is selected last, after both adapters and listeners exist, because its listener
        // binds mAdapterMy and calls refresh.
        tabView.click(0);
    }

    @Override
    public void refresh() {
        if(mGameType == 0){
            // Both caches are read for mCurrentUserId, and each cached UserGame gets the Game
            // whose gameId matches. With n user games and m games this takes n × m comparisons. A
            // later match replaces an earlier one, and gameInfo is left unchanged when nothing
            // matches.
            List<UserGame> cacheUserGames = DBHelper.getHelper(mContext).getUserGamesByUser(mCurrentUserId);
            List<Game> cacheGames = DBHelper.getHelper(mContext).getGamesByUser(mCurrentUserId);
            // Only the UserGame cache decides: when it has rows, they are shown and no request is
            // made.
            if (cacheUserGames != null && !cacheUserGames.isEmpty()) {
                for(UserGame userGame : cacheUserGames){
                    for(Game game : cacheGames){
                        if(userGame.getGameId().equals(game.getGameId())){
                            userGame.gameInfo = game;
                        }
                    }
                }
                mGamesMy.clear();
                mGamesMy.addAll(cacheUserGames);
                mAdapterMy.setShowHeader(true);
                mAdapterMy.notifyDataSetChanged();
            }else{
                fetchData();
            }
        }else{
            // The friend-shared cache uses cache type 1, the same value that getFriendSharedGames
            // stamps on each game and that fetchData deletes.
            List<Game> cacheGames = DBHelper.getHelper(mContext).getGames(1);
            if (cacheGames != null && !cacheGames.isEmpty()) {
                mGamesFriendShared.clear();
                mGamesFriendShared.addAll(cacheGames);
                mAdapterFriendShared.setShowHeader(true);
                mAdapterFriendShared.notifyDataSetChanged();
            }else{
                fetchData();
            }
        }
    }

    @Override
    public void fetchData() {
        if(mGameType == 0){
            // The cache and the list are cleared even while a request is running; mIsFetchingMy
            // guards only the request itself.
            DBHelper.getHelper(mActivity).deleteUserGamesByUser(mCurrentUserId);
            mGamesMy.clear();
            mAdapterMy.setShowHeader(false);
            mAdapterMy.notifyDataSetChanged();
            getMyGames();
        }else{
            DBHelper.getHelper(mActivity).deleteGames(1);
            mGamesFriendShared.clear();
            mAdapterFriendShared.setShowHeader(false);
            mAdapterFriendShared.notifyDataSetChanged();
            getFriendSharedGames();
        }
    }
    
    public void getMyGames(){
        if(!mIsFetchingMy){
            mIsFetchingMy = true;
            UserGame.getUserGames(null, new UserGame.UserGameListCallback() {
                
                @Override
                public void onFailure(String exceptionMessage) {
                    Util.showMessage(mContext, exceptionMessage);
                    mAdapterMy.setShowHeader(true);
                    // A failure keeps the current list, shows the header again and clears the
                    // flag, so a later fetchData can retry.
                    mAdapterMy.notifyDataChanged(true);
                    mIsFetchingMy = false;
                }
                
                @Override
                public void onSuccess(List<UserGame> userGames) {
                    // The reply replaces the list. Each user game is tied to mCurrentUserId and
                    // saved together with its Game, so refresh can read both back by that user id
                    // and rejoin them by gameId.
                    mIsFetchingMy = false;
                    mGamesMy.clear();
                    mGamesMy.addAll(userGames);
                    for(UserGame userGame : userGames){
                      userGame.setUserId(mCurrentUserId);
                      DBHelper.getHelper(mContext).saveGame(userGame.gameInfo);
                      DBHelper.getHelper(mContext).saveUserGame(userGame);
                  }
                    mAdapterMy.setShowHeader(true);
                    mAdapterMy.notifyDataSetChanged();
                }
            });
        }
    }
    
    public void getFriendSharedGames(){
        if(!mIsFetchingFriendShared){
            mIsFetchingFriendShared = true;
            Game.getGamesOfFriendShared(null, new Game.GameListCallback() {
                
                @Override
                public void onFailure(String exceptionMessage) {
                    Util.showMessage(mContext, exceptionMessage);
                    mAdapterFriendShared.setShowHeader(true);
                    mAdapterFriendShared.notifyDataChanged(true);
                    mIsFetchingFriendShared = false;
                }
                
                @Override
                public void onSuccess(List<Game> games) {
                    mIsFetchingFriendShared = false;
                    mGamesFriendShared.clear();
                    mGamesFriendShared.addAll(games);
                    for(Game game : games){
                        // Each game is given cache type 1 before insertion, and takes the value
                        // returned by insertGame as its id.
                        game.setCacheType(1);
                        game.setId(DBHelper.getHelper(mContext).insertGame(game));
                    }
                    mAdapterFriendShared.setShowHeader(true);
                    mAdapterFriendShared.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void release() {
        // Clears both in-memory lists and releases both adapters. The cached rows stay in the
        // database.
        mGamesMy.clear();
        mGamesFriendShared.clear();
        mAdapterMy.release();
        mAdapterFriendShared.release();
    }


}
