/*
 * Shows another user's profile page: a header filled from the locally cached user record, an
 * add-friend button, and one ListView whose adapter is swapped among four tabs (movements, games,
 * friends, medals). Selecting a tab sets mTabIndex, binds that tab's list to its adapter, releases
 * the other three adapters and calls refresh, which clears the list and requests page 1. Movements
 * and friends load in PAGE_SIZE pages that are appended as the user reaches the last row, while
 * games and medals arrive whole. One fetching flag per tab blocks overlapping requests, and the
 * inherited mPageCount, mCurrentPage and mPosition are shared by the paged tabs.
 */
package cn.telvebex.gamecommunity.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.GameOfUserAdapter;
import cn.telvebex.gamecommunity.adapter.MedalListAdapter;
import cn.telvebex.gamecommunity.adapter.MovementListAdapter;
import cn.telvebex.gamecommunity.adapter.UserListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.CurrentUser.BefriendCallback;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.Movement.MovementListCallback;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.resource.User.UserListCallback;
import cn.telvebex.gamecommunity.resource.UserGame;
import cn.telvebex.gamecommunity.resource.UserGame.UserGameListCallback;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the ListView's scroll listener so that scroll events drive the loading of
 * later pages.
 */
public class UserHomeActivity extends BaseActivity implements OnScrollListener {

    // 此用户ID
    private String mUserId;
    // 此用户名
    private String mUserName;
    // 当前显示哪个标签中的内容
    private int mTabIndex = 0;
    /**
     * Backing lists for the four tabs, kept across tab switches and passed to the matching
     * adapter's setItems when that tab is selected.
     */
    private List<Movement> mMovements = new ArrayList<Movement>();
    private List<UserGame> mGames = new ArrayList<UserGame>();
    private List<User> mFriends = new ArrayList<User>();
    private List<Achievement> mMedals = new ArrayList<Achievement>();
    /**
     * One adapter per tab; only the adapter of the current tab is set on mLvInfo at any time.
     */
    private MovementListAdapter mAdapterDynamic;
    private GameOfUserAdapter mAdapterGame;
    private UserListAdapter mAdapterFriend;
    private MedalListAdapter mAdapterMedal;
    // 是否正在请求动态
    private boolean mIsFetchingDynamic = false;
    // 是否正在请求游戏
    private boolean mIsFetchingGame = false;
    // 是否正在请求好友
    private boolean mIsFetchingFriend = false;
    // 是否正在请求勋章
    private boolean mIsFetchingMedal = false;

    private ImageView mIvUserIcon;
    private TextView mTvUserName;
    private TextView mTvUserRegion;
    private TextView mTvUserTitle;
    private TextView mTvUserLevel;
    private Button mBtnAddFriend;
    private ListView mLvInfo;

    /**
     * Items per request for the paged movement and friend lists; the game and medal requests take
     * no page size.
     */
    private static final int PAGE_SIZE = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this has to run before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayout("gc_activity_user_home"));
        // Both extras stay null when the intent lacks them; mUserId is then passed as-is to every
        // request and to showUserInfo.
        if (getIntent() != null) {
            mUserId = getIntent().getStringExtra("userId");
            mUserName = getIntent().getStringExtra("userName");
        }
        // The title text is a format string whose placeholder receives the user name from the
        // intent.
        initTitle(String.format(getString(ResourcesUtil.getString("gc_friend_title_home")), mUserName));

        // Must run before showUserInfo, which writes into the views looked up here.
        initControl();
        // 显示用户数据
        showUserInfo();
    }

    /**
     * 初始化控件
     */
    private void initControl() {

        mIvUserIcon = findViewById(ResourcesUtil.getId("gcIvUserIcon"));
        // Default picture shown until showUserInfo loads the user's own icon, or kept if no cached
        // record exists.
        mIvUserIcon.setBackgroundResource(Const.IMG_USER);
        mTvUserName = findViewById(ResourcesUtil.getId("gcTvUserName"));
        mTvUserRegion = findViewById(ResourcesUtil.getId("gcTvUserRegion"));
        mTvUserTitle = findViewById(ResourcesUtil.getId("gcTvUserTitle"));
        mTvUserLevel = findViewById(ResourcesUtil.getId("gcTvUserLevel"));
        mBtnAddFriend = findViewById(ResourcesUtil.getId("gcBtnAddFriend"));
        mBtnAddFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 加好友
                showProgressDialog(ResourcesUtil.getString("gc_processing"));
                // Neither callback changes the button's visibility; it stays visible after a
                // successful request until the header is shown again.
                CurrentUser.beFriend(mUserId, new BefriendCallback() {

                    public void onSuccess() {
                        Util.showMessage(UserHomeActivity.this,
                                ResourcesUtil.getString("gc_add_friend_success"));
                        // 关闭加载框
                        closeProgressDialog();
                    }

                    public void onFailure(String exceptionMessage) {
                        Util.showMessage(UserHomeActivity.this, exceptionMessage);
                        // 关闭加载框
                        closeProgressDialog();
                    }
                });

            }
        });
        mLvInfo = findViewById(ResourcesUtil.getId("gcLvInfo"));
        mLvInfo.setOnScrollListener(this);
        // List rows in every tab react to no click or long click.
        mLvInfo.setOnItemClickListener(null);
        mLvInfo.setOnItemLongClickListener(null);
        // 动态适配器
        mAdapterDynamic = new MovementListAdapter(this);
        // Movement rows are shown without clickable content on this page.
        mAdapterDynamic.setContentClickable(false);
        // 游戏适配器
        mAdapterGame = new GameOfUserAdapter(this);
        // 好友适配器
        mAdapterFriend = new UserListAdapter(this);
        // 勋章适配器
        mAdapterMedal = new MedalListAdapter(this);
        mAdapterMedal.setIsShowUnlocked(false);

        TabView tabView = findViewById(ResourcesUtil.getId("gcTabView"));
        // Label order fixes the tab indices 0 to 3 that the listeners, fetchData,
        // updateAdapterState and getNextPage all switch on.
        tabView.initView(new int[]{ResourcesUtil.getString("gc_friend_tab_dynamic"),
                ResourcesUtil.getString("gc_friend_tab_game"),
                ResourcesUtil.getString("gc_friend_tab_friend"),
                ResourcesUtil.getString("gc_friend_tab_medal")});
        // mTabIndex is set before refresh so that fetchData dispatches to this tab; the same
        // pattern repeats for tabs 1 to 3.
        tabView.setListener(0, new OnClickListener() {

            @Override
            public void onClick(View view) {
                UserHomeActivity.this.mTabIndex = 0;
                UserHomeActivity.this.mAdapterDynamic.setItems(UserHomeActivity.this.mMovements);
                UserHomeActivity.this.mLvInfo.setAdapter(UserHomeActivity.this.mAdapterDynamic);
                UserHomeActivity.this.mAdapterFriend.release();
                UserHomeActivity.this.mAdapterGame.release();
                UserHomeActivity.this.mAdapterMedal.release();
                refresh();
            }
        });
        tabView.setListener(1, new OnClickListener() {

            @Override
            public void onClick(View view) {
                UserHomeActivity.this.mTabIndex = 1;
                UserHomeActivity.this.mAdapterGame.setItems(UserHomeActivity.this.mGames);
                UserHomeActivity.this.mLvInfo.setAdapter(UserHomeActivity.this.mAdapterGame);
                UserHomeActivity.this.mAdapterFriend.release();
                UserHomeActivity.this.mAdapterDynamic.release();
                UserHomeActivity.this.mAdapterMedal.release();
                refresh();
            }
        });
        tabView.setListener(2, new OnClickListener() {

            @Override
            public void onClick(View view) {
                UserHomeActivity.this.mTabIndex = 2;
                UserHomeActivity.this.mAdapterFriend.setItems(UserHomeActivity.this.mFriends);
                UserHomeActivity.this.mLvInfo.setAdapter(UserHomeActivity.this.mAdapterFriend);
                UserHomeActivity.this.mAdapterDynamic.release();
                UserHomeActivity.this.mAdapterGame.release();
                UserHomeActivity.this.mAdapterMedal.release();
                refresh();
            }
        });
        tabView.setListener(3, new OnClickListener() {

            @Override
            public void onClick(View view) {
                UserHomeActivity.this.mTabIndex = 3;
                UserHomeActivity.this.mAdapterMedal.setItems(UserHomeActivity.this.mMedals);
                UserHomeActivity.this.mLvInfo.setAdapter(UserHomeActivity.this.mAdapterMedal);
                UserHomeActivity.this.mAdapterFriend.release();
                UserHomeActivity.this.mAdapterGame.release();
                UserHomeActivity.this.mAdapterDynamic.release();
                refresh();
            }
        });

        // Only the tab listeners call refresh, so the first data load depends on this selection of
        // tab mTabIndex, which is 0 on first creation.
        tabView.click(mTabIndex);
    }

    /**
     * 根据缓存的数据显示用户信息
     */
    private void showUserInfo() {
        // Reads the user from the local database rather than the network; a null result shows a
        // message and leaves the header with its default image and empty texts.
        DBHelper helper = DBHelper.getHelper(this);
        User user = helper.getUserById(mUserId);
        if (user == null) {
            Util.showMessage(this, ResourcesUtil.getString("gc_friend_no_information"));
        } else {
            // 显示图像
            User.getUserIcon(this, user, mIvUserIcon);
            // The displayed name comes from the intent extra, not from the cached record.
            mTvUserName.setText(mUserName);
            mTvUserRegion.setText(user.getRegion());
            mTvUserTitle.setText(TextUtils.isEmpty(user.getUserTitle())
                    ? getString(ResourcesUtil.getString("gc_profile_no_title")) : user.getUserTitle());
            // When the level is empty the level view keeps whatever text it already had.
            if (!TextUtils.isEmpty(user.getLevel())) {
                mTvUserLevel.setText(
                        String.format(getString(ResourcesUtil.getString("gc_profile_level_2")), user.getLevel()));
            }

            // Requires a non-null mUserId; on your own profile the button is always hidden,
            // otherwise it is hidden only for existing friends.
            if (mUserId.equals(getCurrentUserId())) {
                mBtnAddFriend.setVisibility(View.GONE);
            } else {
                mBtnAddFriend.setVisibility(
                        (user.isMyFriend() ? View.GONE : View.VISIBLE));
            }
        }
    }

    public void refresh() {
        this.fetchData();
    }

    /**
     * A tab whose request is still in flight is skipped. Otherwise its list is cleared, its header
     * hidden and the list redrawn empty at once, then page 1 is requested; the callbacks show the
     * header again.
     */
    public void fetchData() {

        switch (mTabIndex) {
            case 0:
                // 动态
                if (!mIsFetchingDynamic) {
                    mMovements.clear();
                    mAdapterDynamic.setShowHeader(false);
                    mAdapterDynamic.notifyDataSetChanged();
                    getHisDynamic(1);
                }

                break;
            case 1:
                // 游戏
                if (!mIsFetchingGame) {
                    mGames.clear();
                    mAdapterGame.setShowHeader(false);
                    mAdapterGame.notifyDataSetChanged();
                    getHisGames(1);
                }
                break;
            case 2:
                // 好友
                if (!mIsFetchingFriend) {
                    mFriends.clear();
                    mAdapterFriend.setShowHeader(false);
                    mAdapterFriend.notifyDataSetChanged();
                    getHisFriends(1);
                }
                break;
            case 3:
                // 勋章
                if (!mIsFetchingMedal) {
                    mMedals.clear();
                    mAdapterMedal.setShowHeader(false);
                    mAdapterMedal.notifyDataSetChanged();
                    getHisMedals(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取他的动态
     */
    private void getHisDynamic(int pageIndex) {
        // Set before the request and cleared in both callbacks, so fetchData and getNextPage do
        // not start a second one meanwhile.
        mIsFetchingDynamic = true;

        Movement.getUserMovement(mUserId, pageIndex, PAGE_SIZE, new MovementListCallback() {

            public void onSuccess(List<Movement> movements, int pageCount, int currentPage) {
                // These counters are shared with the friend tab, so the last paged success sets
                // them. For example, pageCount 3 and currentPage 1 give hasNextPage true, while
                // currentPage 3 gives false.
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingDynamic = false;
                // 显示列表
                mMovements.addAll(movements);
                mAdapterDynamic.setShowHeader(true);
                mAdapterDynamic.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterDynamic.notifyDataSetChanged();
            }

            public void onFailure(String exceptionMessage) {
                mIsFetchingDynamic = false;
                Util.showMessage(UserHomeActivity.this, exceptionMessage);

                mAdapterDynamic.setShowHeader(true);
                mAdapterDynamic.notifyDataChanged(true);
            }
        });
    }

    // 取他的游戏
    private void getHisGames(int pageIndex) {
        mIsFetchingGame = true;
        // pageIndex is not passed on; the whole game list comes in one response.
        UserGame.getUserGames(mUserId, new UserGameListCallback() {

            public void onFailure(String exceptionMessage) {
                mIsFetchingGame = false;
                Util.showMessage(UserHomeActivity.this, exceptionMessage);
                mAdapterGame.setShowHeader(true);
                mAdapterGame.notifyDataChanged(true);
            }

            public void onSuccess(List<UserGame> games) {
                mIsFetchingGame = false;
                // Clears before adding so a response replaces the list instead of appending to it.
                mGames.clear();
                mGames.addAll(games);
                mAdapterGame.setShowHeader(true);
                mAdapterGame.notifyDataSetChanged();
            }
        });
    }

    // 取他的好友
    private void getHisFriends(int pageIndex) {
        mIsFetchingFriend = true;
        // Paged like the movements: results are appended and the shared page counters are updated.
        User.getFriends(mUserId, pageIndex, PAGE_SIZE, new UserListCallback() {

            public void onSuccess(List<User> friends, int pageCount, int currentPage) {
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingFriend = false;
                mFriends.addAll(friends);
                mAdapterFriend.setShowHeader(true);
                mAdapterFriend.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterFriend.notifyDataSetChanged();
            }

            public void onFailure(String exceptionMessage) {
                Util.showMessage(UserHomeActivity.this, exceptionMessage);
                mAdapterFriend.setShowHeader(true);
                mAdapterFriend.notifyDataChanged(true);
                // The flag is cleared last here, after the message and redraw, while the other
                // failure callbacks clear it first.
                mIsFetchingFriend = false;
            }
        });
    }

    // 取他的勋章
    private void getHisMedals(int pageIndex) {
        mIsFetchingMedal = true;
        // Medals are fetched unpaged and each response replaces the whole list.
        Achievement.getUserMedals(mUserId, new Achievement.ListCallback() {

            public void onFailure(String exceptionMessage) {
                mIsFetchingMedal = false;
                Util.showMessage(UserHomeActivity.this, exceptionMessage);
                mAdapterMedal.setShowHeader(true);
                mAdapterMedal.notifyDataChanged(true);
            }

            public void onSuccess(List<Achievement> achievements) {
                mIsFetchingMedal = false;
                mMedals.clear();
                mMedals.addAll(achievements);
                mAdapterMedal.setShowHeader(true);
                mAdapterMedal.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 所有列表项都可见时（勋章页除外）尝试加载下一页
        if (visibleItemCount == totalItemCount && totalItemCount > 1 && mTabIndex != 3) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Once scrolling stops, the adapter leaves busy mode and redraws, then the last
                // visible row is checked for loading the next page.
                this.updateAdapterState(false);

                mPosition = view.getLastVisiblePosition();
                getNextPage();

                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case OnScrollListener.SCROLL_STATE_FLING: // 正在滚动
                // Touch scrolling and flinging both mark the current adapter busy until the list
                // is idle again.
                this.updateAdapterState(true);
                break;
            default:
                break;
        }
    }

    /**
     * 更改适配器的忙状态
     *
     * @param isBusy 是否忙
     */
    private void updateAdapterState(boolean isBusy) {

        // Only the adapter of the current tab changes state; a redraw happens only when leaving
        // busy mode.
        switch (mTabIndex) {
            case 0:
                // 动态
                mAdapterDynamic.setBusy(isBusy);
                if (!isBusy) {
                    mAdapterDynamic.notifyDataSetChanged();
                }
                break;
            case 1:
                // 游戏
                mAdapterGame.setBusy(isBusy);
                if (!isBusy) {
                    mAdapterGame.notifyDataSetChanged();
                }
                break;
            case 2:
                // 好友
                mAdapterFriend.setBusy(isBusy);
                if (!isBusy) {
                    mAdapterFriend.notifyDataSetChanged();
                }
                break;
            case 3:
                // 勋章
                mAdapterMedal.setBusy(isBusy);
                if (!isBusy) {
                    mAdapterMedal.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    public void getNextPage() {

        // 游戏列表不分页，不加载下一页
        if (mCurrentPage < mPageCount && mTabIndex != 1) {
            switch (mTabIndex) {
                case 0:
                    // 动态
                    if (!mIsFetchingDynamic && mAdapterDynamic != null && mPosition != -1
                            && mPosition == mAdapterDynamic.getCount() - 1 && mMovements.size() > 0) {
                        getHisDynamic(mCurrentPage + 1);
                    }

                    break;
                case 1:
                    // 游戏
                    if (!mIsFetchingGame && mAdapterGame != null && mPosition != -1
                            && mPosition == mAdapterGame.getCount() - 1 && mGames.size() > 0) {
                        getHisGames(mCurrentPage + 1);
                    }
                    break;
                case 2:
                    // 好友
                    if (!mIsFetchingFriend && mAdapterFriend != null && mPosition != -1
                            && mPosition == mAdapterFriend.getCount() - 1 && mFriends.size() > 0) {
                        getHisFriends(mCurrentPage + 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // Runs the whole setup again: new adapters and listeners are built, tab mTabIndex is
        // selected again, and the header is refilled from the cache. The data lists themselves are
        // kept.
        initControl();
        showUserInfo();
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        // Portrait reset does nothing beyond the base class, so nothing here is rebuilt.
        super.onUIResetedWhenPortrait();
    }

    @Override
    public void release() {
        mMovements.clear();
        mFriends.clear();
        mMedals.clear();
        mGames.clear();

        mAdapterDynamic.release();
        mAdapterFriend.release();
        mAdapterGame.release();
        mAdapterMedal.release();
    }
}
