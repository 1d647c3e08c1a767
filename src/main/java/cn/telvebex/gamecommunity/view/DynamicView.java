/*
 * Shows the signed-in user's profile summary above a three-tab feed of movements (tab 0 players,
 * tab 1 friends, tab 2 the user's own), each tab with its own list, adapter and in-flight flag. A
 * tab click sets mTabIndex and calls initListView, which binds that tab's adapter and calls
 * refresh; refresh shows rows cached in DBHelper or, when none exist, fetchData wipes the cache
 * and requests page 1. Scroll callbacks call getNextPage, which asks for mCurrentPage + 1 only
 * when the last row is visible and no request for that tab is running. Page state lives in the
 * inherited mCurrentPage and mPageCount, shared by all three tabs, so each success callback
 * restores the old values when its tab is no longer shown.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.MovementListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.DynamicType;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表
 * 
 */
public class DynamicView extends BaseView implements OnScrollListener {

    private TextView mTvExperience;
    private CircularProgressBar mPbExperience;
    /**
     * One ListView serves all three tabs; switching tabs swaps its adapter rather than the view.
     */
    private ListView mLvDynamics;
    private ImageView mIcon;
    private CurrentUser mCurrentUser;
    /**
     * 0 = players, 1 = friends, 2 = own movements; every branch below keys on these values, while
     * DB cache types use 1, 2 and 3 for the same tabs.
     */
    private int mTabIndex = 0;
    /**
     * Each tab keeps its own backing list; the adapters receive these lists through setItems, so
     * clearing or appending here is what the adapter shows after the next notify.
     */
    private List<Movement> mMovementsMy = new ArrayList<Movement>();
    private List<Movement> mMovementsFirend = new ArrayList<Movement>();
    private List<Movement> mMovementsPlayer = new ArrayList<Movement>();
    private MovementListAdapter mAdapterMy;
    private MovementListAdapter mAdapterFriend;
    private MovementListAdapter mAdapterPlayer;
    /**
     * Number of movements asked for per page request.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * Set when a page request starts and cleared in both callbacks; getNextPage and fetchData
     * check them so a tab never has two requests running at once.
     */
    private boolean mIsFetchingMy = false;
    private boolean mIsFetchingFriend = false;
    private boolean mIsFetchingPlayer = false;

    public DynamicView(Context context) {
        super(context);
    }

    public DynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 初始化
    public void initView() {
        // Must run before initUserInfo, which reads the name, region, title, level and experience
        // from this user.
        mCurrentUser = GameCommunityMain.getInstance().getCurrentUser();
        initUserInfo();
        mLvDynamics = (ListView) findViewById(ResourcesUtil.getId("gcLvDynamics"));
        mLvDynamics.setOnScrollListener(this);
        mLvDynamics.setOnItemClickListener(null);
        mLvDynamics.setOnItemLongClickListener(null);
        // The three adapters are set up identically; they differ only in which list and cache type
        // they are later paired with.
        mAdapterMy = new MovementListAdapter(mActivity);
        mAdapterMy.setActivity(mActivity);
        mAdapterMy.setShowIcon(true);
        mAdapterMy.setContentClickable(true);
        mAdapterFriend = new MovementListAdapter(mActivity);
        mAdapterFriend.setActivity(mActivity);
        mAdapterFriend.setShowIcon(true);
        mAdapterFriend.setContentClickable(true);
        mAdapterPlayer = new MovementListAdapter(mActivity);
        mAdapterPlayer.setActivity(mActivity);
        mAdapterPlayer.setShowIcon(true);
        mAdapterPlayer.setContentClickable(true);
        // 初始化TabView
        TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        // Label order matches the tab indices: players, friends, then own movements.
        tabView.initView(new int[] { ResourcesUtil.getString("gc_dynamic_players"), ResourcesUtil.getString("gc_dynamic_friends"), ResourcesUtil.getString("gc_dynamic_myself") });
        tabView.setListener(0, new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 0;
                initListView();
            }
        });
        tabView.setListener(1, new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 1;
                initListView();
            }
        });
        tabView.setListener(2, new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 2;
                initListView();
            }
        });
        // Starts the view on tab 0, the players feed.
        tabView.click(0);
    }

    // 初始化用户信息
    private void initUserInfo() {
        mPbExperience = (CircularProgressBar) findViewById(ResourcesUtil.getId("gcPbExperience"));
        // Sizes the circular bar from its layout params, so those params need fixed width and
        // height before this runs.
        mPbExperience.init(mPbExperience.getLayoutParams().width, mPbExperience.getLayoutParams().height);
        mTvExperience = (TextView) findViewById(ResourcesUtil.getId("gcTvExperience"));

        mIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvUserIcon"));
        User.getUserIcon(mContext, mCurrentUser, mIcon);
        TextView name = (TextView) findViewById(ResourcesUtil.getId("gcTvUserName"));
        name.setText(mCurrentUser.getName());// 设置昵称
        TextView city = (TextView) findViewById(ResourcesUtil.getId("gcTvUserInfo"));
        city.setText(mCurrentUser.getRegion());
        TextView title = (TextView) findViewById(ResourcesUtil.getId("gcTvUserTitle"));
        // Falls back to the no-title string when the user has no title; an empty level, by
        // contrast, leaves the layout's text in place.
        title.setText(TextUtils.isEmpty(mCurrentUser.getUserTitle()) ? mContext.getString(ResourcesUtil.getString("gc_profile_no_title")) : mCurrentUser
                .getUserTitle());

        TextView level = (TextView) findViewById(ResourcesUtil.getId("gcTvLevel"));
        if (!TextUtils.isEmpty(mCurrentUser.getLevel())) {
            level.setText(mCurrentUser.getLevel());
        }
        mPbExperience.setProgress(mCurrentUser.getCurrentExp());
        mPbExperience.setMax(mCurrentUser.getLevelExp());
        // The guard avoids dividing by zero when the level's experience total is 0; in that case
        // the percentage text is not set. Integer division truncates, e.g. progress 45 of max 120
        // gives 4500 / 120 = 37, shown as "37%".
        if (mPbExperience.getMax() > 0) {
            int percent = mPbExperience.getProgress() * 100 / mPbExperience.getMax();
            mTvExperience.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
        }
    }

    /**
     * Binds the selected tab's list to its adapter, releases the two hidden adapters, then loads
     * data for the tab through refresh.
     */
    private void initListView() {
        if (mTabIndex == 0) {
            mAdapterPlayer.setItems(mMovementsPlayer);
            mLvDynamics.setAdapter(mAdapterPlayer);
            mAdapterMy.release();
            mAdapterFriend.release();
        } else if (mTabIndex == 1) {
            mAdapterFriend.setItems(mMovementsFirend);
            mLvDynamics.setAdapter(mAdapterFriend);
            mAdapterMy.release();
            mAdapterPlayer.release();
        } else if (mTabIndex == 2) {
            mAdapterMy.setItems(mMovementsMy);
            mLvDynamics.setAdapter(mAdapterMy);
            mAdapterFriend.release();
            mAdapterPlayer.release();
        }
        refresh();
    }

    /**
     * Requests one page of the players feed; the first argument is passed as null.
     */
    private void getPlayerMovements(int pageIndex) {
        mIsFetchingPlayer = true;
        Movement.getGamerMovement(null, pageIndex, PAGE_SIZE, new Movement.MovementListCallback() {
            @Override
            public void onSuccess(List<Movement> movements, int pageCount, int currentPage) {
                // mPageCount and mCurrentPage are shared with the other tabs, so the old values
                // are kept in case the user switched tabs while this request was running.
                int prevPageCount = mPageCount;
                int prevCurrentPage = mCurrentPage;
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingPlayer = false;
                mMovementsPlayer.addAll(movements);
                // Must run between assigning and restoring the page fields, because saveMovements
                // writes mCurrentPage and mPageCount into the cache as this tab's list status.
                saveMovements(movements, 1, mAdapterPlayer);
                mAdapterPlayer.setShowHeader(true);
                // A footer for the next page is shown only while pages remain, e.g. page 2 of 3
                // shows it, page 3 of 3 does not.
                mAdapterPlayer.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterPlayer.notifyDataSetChanged();
                // If another tab is now visible, the shared page fields go back to that tab's
                // values so its paging is not driven by this tab's counts.
                if (mTabIndex != 0) {
                    mPageCount = prevPageCount;
                    mCurrentPage = prevCurrentPage;
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Clearing the flag lets a later scroll or refresh retry; the list keeps whatever
                // rows it already had.
                mIsFetchingPlayer = false;
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterPlayer.setShowHeader(true);
                mAdapterPlayer.notifyDataChanged(true);
            }
        });
    }

    /**
     * Same flow as the players request, for the friends feed with cache type 2 and tab index 1.
     */
    private void getFriendMovements(int pageIndex) {
        mIsFetchingFriend = true;
        Movement.getFriendMovement(pageIndex, PAGE_SIZE, new Movement.MovementListCallback() {
            @Override
            public void onSuccess(List<Movement> movements, int pageCount, int currentPage) {
                int prevPageCount = mPageCount;
                int prevCurrentPage = mCurrentPage;
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingFriend = false;
                mMovementsFirend.addAll(movements);
                saveMovements(movements, 2, mAdapterFriend);
                mAdapterFriend.setShowHeader(true);
                mAdapterFriend.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterFriend.notifyDataSetChanged();
                if (mTabIndex != 1) {
                    mPageCount = prevPageCount;
                    mCurrentPage = prevCurrentPage;
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingFriend = false;
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterFriend.setShowHeader(true);
                mAdapterFriend.notifyDataChanged(true);
            }
        });
    }

    /**
     * Same flow as the players request, for the user's own movements with cache type 3 and tab
     * index 2.
     */
    private void getMyMovements(int pageIndex) {
        mIsFetchingMy = true;
        Movement.getUserMovement(null, pageIndex, PAGE_SIZE, new Movement.MovementListCallback() {
            @Override
            public void onSuccess(List<Movement> movements, int pageCount, int currentPage) {
                int prevPageCount = mPageCount;
                int prevCurrentPage = mCurrentPage;
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingMy = false;
                mMovementsMy.addAll(movements);
                saveMovements(movements, 3, mAdapterMy);
                mAdapterMy.setShowHeader(true);
                mAdapterMy.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterMy.notifyDataSetChanged();
                if (mTabIndex != 2) {
                    mPageCount = prevPageCount;
                    mCurrentPage = prevCurrentPage;
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingMy = false;
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterMy.setShowHeader(true);
                mAdapterMy.notifyDataChanged(true);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when every row fits on screen, so no scrolling and no idle event would occur; the
        // check for more than one row keeps an empty list from triggering it.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // When scrolling stops, adapters leave busy mode and the last visible position is checked
        // for loading the next page.
        case OnScrollListener.SCROLL_STATE_IDLE:// 静止状态
            updateAdapterState(false);
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        // While the list moves, the adapter is marked busy.
        case OnScrollListener.SCROLL_STATE_FLING:// 滚动状态
            updateAdapterState(true);
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸状态
            updateAdapterState(true);
            break;
        default:
            break;
        }
    }

    // 更新当前Adapter状态
    private void updateAdapterState(boolean isBusy) {
        // Only the visible tab's adapter changes; leaving busy mode also notifies it so rows drawn
        // during the scroll are rebuilt.
        switch (mTabIndex) {
        case 0:
            mAdapterPlayer.setBusy(isBusy);
            if (!isBusy) {
                mAdapterPlayer.notifyDataSetChanged();
            }
            break;
        case 1:
            mAdapterFriend.setBusy(isBusy);
            if (!isBusy) {
                mAdapterFriend.notifyDataSetChanged();
            }
            break;
        case 2:
            mAdapterMy.setBusy(isBusy);
            if (!isBusy) {
                mAdapterMy.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 获取下一页
     */
    public void getNextPage() {
        // A page is requested only while pages remain, the tab has no request in flight, the list
        // already holds rows, and the last visible position equals the adapter's last row, e.g.
        // page 2 of 3 with the last row in view asks for page 3.
        if (mCurrentPage < mPageCount) {
            if (mTabIndex == 0) {
                if (!mIsFetchingPlayer && mAdapterPlayer != null && mPosition != -1 && mPosition == mAdapterPlayer.getCount() - 1 && mMovementsPlayer.size() > 0) {
                    getPlayerMovements(mCurrentPage + 1);
                }
            } else if (mTabIndex == 1) {
                if (!mIsFetchingFriend && mAdapterFriend != null && mPosition != -1 && mPosition == mAdapterFriend.getCount() - 1 && mMovementsFirend.size() > 0) {
                    getFriendMovements(mCurrentPage + 1);
                }
            } else if (mTabIndex == 2) {
                if (!mIsFetchingMy && mAdapterMy != null && mPosition != -1 && mPosition == mAdapterMy.getCount() - 1 && mMovementsMy.size() > 0) {
                    getMyMovements(mCurrentPage + 1);
                }
            }
        }
    }

    /**
     * Stores the current page and page count as the tab's list status, then inserts each movement
     * with that page number and gives it the id returned by insertMovement.
     */
    private void saveMovements(List<Movement> movements, int cacheType, MovementListAdapter adapter) {
        DBHelper.getHelper(mActivity).saveListStatus(DynamicType.getFilterType(cacheType), mCurrentPage, mPageCount);
        for (Movement movement : movements) {
            movement.setId(DBHelper.getHelper(mActivity).insertMovement(movement, mCurrentPage, cacheType));
        }
    }

    /**
     * 
     * 刷新
     */
    public void refresh() {
        // Cached rows take priority over the network: when the tab's cache has rows, getStatus is
        // called with its filter type and the list is rebuilt from the cache; otherwise fetchData
        // loads from page 1.
        if (mTabIndex == 0) {
            List<Movement> cacheMovements = DBHelper.getHelper(mActivity).getMovements(1);
            if (cacheMovements != null && !cacheMovements.isEmpty()) {
                getStatus(mActivity, DynamicType.getFilterType(1));
                mMovementsPlayer.clear();
                mMovementsPlayer.addAll(cacheMovements);
                mAdapterPlayer.setShowHeader(true);
                // The next-page footer is hidden once the current page has reached the page count.
                mAdapterPlayer.setHasNextPage((mCurrentPage >= mPageCount) ? false : true);
                mAdapterPlayer.notifyDataSetChanged();
            } else {
                fetchData();
            }
        } else if (mTabIndex == 1) {
            List<Movement> cacheMovements = DBHelper.getHelper(mActivity).getMovements(2);
            if (cacheMovements != null && !cacheMovements.isEmpty()) {
                getStatus(mActivity, DynamicType.getFilterType(2));
                mMovementsFirend.clear();
                mMovementsFirend.addAll(cacheMovements);
                mAdapterFriend.setShowHeader(true);
                mAdapterFriend.setHasNextPage((mCurrentPage >= mPageCount) ? false : true);
                mAdapterFriend.notifyDataSetChanged();
            } else {
                fetchData();
            }
        } else if (mTabIndex == 2) {
            List<Movement> cacheMovements = DBHelper.getHelper(mActivity).getMovements(3);
            if (cacheMovements != null && !cacheMovements.isEmpty()) {
                getStatus(mActivity, DynamicType.getFilterType(3));
                mMovementsMy.clear();
                mMovementsMy.addAll(cacheMovements);
                mAdapterMy.setShowHeader(true);
                mAdapterMy.setHasNextPage((mCurrentPage >= mPageCount) ? false : true);
                mAdapterMy.notifyDataSetChanged();
            } else {
                fetchData();
            }
        }
    }

    /**
     * 
     * 重新加载
     */
    public void fetchData() {
        // Reloads the user icon on every fetch, even when the tab's request is skipped below.
        User.getUserIcon(mActivity, mCurrentUser, mIcon);
        if (mTabIndex == 0) {
            // The whole reload is skipped while the tab already has a request running, so the
            // cache and list are not cleared under that request.
            if (!mIsFetchingPlayer) {
                // Deletes the tab's cached movements and its saved list status before page 1 is
                // requested, so the new results replace the old ones instead of being added to
                // them.
                DBHelper.getHelper(mActivity).deleteMovements(1);
                DBHelper.getHelper(mActivity).deleteListStatus(DynamicType.getFilterType(1));
                mMovementsPlayer.clear();// 原始数据源清空
                // Hides the header until the first page arrives; the success and failure callbacks
                // turn it back on.
                mAdapterPlayer.setShowHeader(false);
                mAdapterPlayer.notifyDataSetChanged();
                getPlayerMovements(1);
            }
        } else if (mTabIndex == 1) {
            if (!mIsFetchingFriend) {
                DBHelper.getHelper(mActivity).deleteMovements(2);
                DBHelper.getHelper(mActivity).deleteListStatus(DynamicType.getFilterType(2));
                mMovementsFirend.clear();// 原始数据源清空
                mAdapterFriend.setShowHeader(false);
                mAdapterFriend.notifyDataSetChanged();
                getFriendMovements(1);
            }
        } else if (mTabIndex == 2) {
            if (!mIsFetchingMy) {
                DBHelper.getHelper(mActivity).deleteMovements(3);
                DBHelper.getHelper(mActivity).deleteListStatus(DynamicType.getFilterType(3));
                mMovementsMy.clear();// 原始数据源清空
                mAdapterMy.setShowHeader(false);
                mAdapterMy.notifyDataSetChanged();
                getMyMovements(1);
            }
        }
    }

    /**
     * 
     * 释放View
     */
    public void release() {
        // Empties all three in-memory lists and releases every adapter; the DB cache is left in
        // place, so a later refresh can rebuild from it.
        mMovementsFirend.clear();
        mMovementsMy.clear();
        mMovementsPlayer.clear();
        mAdapterMy.release();
        mAdapterFriend.release();
        mAdapterPlayer.release();
    }

}
