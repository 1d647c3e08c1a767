/*
 * Shows a paged list of games for one game type, backed by a local database cache. initView wires
 * the adapter and listeners, then refresh either shows cached rows with their saved paging state
 * or calls fetchData, which wipes that type's cache and list status and loads page 1. getGames
 * appends each received page to mGames, stores every game in the database tagged with the type,
 * and takes mCurrentPage and mPageCount from the response. Scroll callbacks call getNextPage,
 * which loads the following page only when the last row is visible, more pages remain and no
 * request is in flight.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.GameHomeActivity;
import cn.telvebex.gamecommunity.adapter.GameListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.utility.GameType;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表
 */

public class GameListView extends BaseView implements AbsListView.OnScrollListener {
    /**
     * Rows requested per server page.
     */
    private static final int PAGE_SIZE = 8;
    private ListView mLvGames;
    private // 标识显示的游戏类型
    int mGameType = 0;
    private GameListAdapter mAdapter;

    /**
     * Given to the adapter in initView; the view changes this list and then notifies the adapter.
     */
    private List<Game> mGames = new ArrayList<Game>();// 游戏列表数据

    /**
     * Blocks overlapping requests; set at the start of getGames and cleared in both callbacks.
     */
    private boolean mIsFetchingData = false;// 是否正在获取服务器数据,根据这个值决定是否去控制滚动加载下次

    public GameListView(Context context) {
        super(context);
    }

    public GameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after inflation, since it looks up gcLvGames, and before any refresh or fetch,
     * since those use mAdapter.
     */
    public void initView(int gameType) {
        this.mGameType = gameType;
        mAdapter = new GameListAdapter(mActivity);
        mAdapter.setGameType(mGameType);
        mAdapter.setItems(mGames);
        mLvGames = (ListView) findViewById(ResourcesUtil.getId("gcLvGames"));
        mLvGames.setAdapter(mAdapter);
        mLvGames.setOnScrollListener(this);
        mLvGames.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Rows for which the list returns no Game open nothing.
                Game game = (Game) parent.getItemAtPosition(position);
                if (game != null) {
                    Intent intent = new Intent(mContext, GameHomeActivity.class);
                    intent.putExtra("gameId",
                            game.getGameId());
                    intent.putExtra("gameName",
                            game.getGameName());
                    mContext.startActivity(intent);
                }
            }
        });

        refresh();
    }

    /**
     * 刷新接口,有缓存则显示缓存，否则从服务器拉取
     * 
     */
    @Override
    public void refresh() {

        List<Game> cacheGames = DBHelper.getHelper(mActivity).getGames(
                mGameType);
        // A non-empty cache restores the saved paging state for this type's filter key, so that
        // hasNextPage is computed from it; for example, saved page 2 of 5 gives true.
        if (cacheGames != null && !(cacheGames.isEmpty())) {
            // 取上次缓存节点
            getStatus(mActivity, GameType.getFilterKey(mGameType));
            mGames.clear();
            mGames.addAll(cacheGames);
            mAdapter.setShowHeader(true);
            mAdapter.setHasNextPage(mCurrentPage < mPageCount);
            mAdapter.notifyDataSetChanged();
        } else {
            fetchData();
        }
    }

    /**
     * 从服式端重新加载数据，会更新数据库，同步更新到adapter中
     * 
     */

    @Override
    public void fetchData() {
        // Ignored while a request is running, so the cache is not wiped under an unfinished page
        // load.
        if (mIsFetchingData) {
            return;
        }

        // 删除该缓存的所有游戏列表，并加载第一页
        DBHelper.getHelper(mActivity).deleteGames(mGameType);
        // 删除列表状态
        DBHelper.getHelper(mActivity).deleteListStatus(
                GameType.getFilterKey(mGameType));

        // Header is hidden while the first page loads.
        mGames.clear();
        mAdapter.setShowHeader(false);
        mAdapter.notifyDataSetChanged();
        getGames(1);
    }

    /**
     * 
     * http请求 会更新数据库，同步更新到adapter中
     * 
     * @param pageIndex
     *            取第几页
     * 
     */
    public void getGames(int pageIndex) {
        mIsFetchingData = true;
        Game.getGameList(mGameType, pageIndex, PAGE_SIZE,
                new Game.GameTypicalCallback() {
                    @Override
                    public void onSuccess(List<Game> games, int totalPage, int currentPage) {
                        // Server paging replaces local state; for example totalPage 3 and
                        // currentPage 1 set hasNextPage to true.
                        mPageCount = totalPage;
                        mCurrentPage = currentPage;
                        mIsFetchingData = false;
                        mGames.addAll(games);

                        for (Game game : games) {
                            game.setCacheType(mGameType);
                            // Each game's database row id is written back onto the object.
                            game.setId(DBHelper.getHelper(mContext).insertGame(
                                    game));
                        }

                        mAdapter.setShowHeader(true);
                        mAdapter.setHasNextPage(mCurrentPage < mPageCount);// 记录是否还存在未拉取的数据,如果有,在footview提醒向上翻页加载
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String exceptionMessage) {
                        mIsFetchingData = false;
                        Util.showMessage(mContext, exceptionMessage);
                        mAdapter.setShowHeader(true);
                        mAdapter.notifyDataChanged(true);
                    }
                });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // When all rows fit on screen (visible equals total, more than one row), no scroll can
        // reach the end, so the next page is requested here.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            // 滚动
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// SCROLL_STATE_IDLE静止的
            // Busy mode is switched off when scrolling stops, and the adapter is redrawn before
            // the last-row check.
            mAdapter.setBusy(false);
            mAdapter.notifyDataSetChanged();
            mPosition = view.getLastVisiblePosition();
            // 滚动
            getNextPage();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// SCROLL_STATE_TOUCH_SCROLL拖动
            mAdapter.setBusy(true);
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// SCROLL_STATE_FLING抛动
            mAdapter.setBusy(true);
            break;
        default:
            break;
        }
    }

    /**
     * 按翻页拉取下一页 初次加载不调用该函数
     */

    @Override
    public void getNextPage() {
        // 只有拉到最后一条数才刷新
        if (!(mCurrentPage < mPageCount) || mIsFetchingData) {
            return;
        }
        // mPosition must be the adapter's final position; with an adapter count of 9, only
        // position 8 passes.
        if (mAdapter == null || mPosition == -1
                || mPosition != mAdapter.getCount() - 1 || mGames.size() <= 0) {
            return;
        }
        // Requests the page after the last one received.
        getGames(mCurrentPage + 1);
    }

    @Override
    public void release() {
        // 游戏列表
        mGames.clear();
        mAdapter.release();
    }
}
