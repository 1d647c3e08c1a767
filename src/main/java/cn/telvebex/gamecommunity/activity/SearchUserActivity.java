/*
 * Lets the user pick players from their friends or from other players of the current game, and
 * returns the chosen ids and names to the caller. The launching Intent supplies a pick limit,
 * preselected ids and a function type. Each tab switch calls refresh, which clears that tab's list
 * and loads page 1. Reaching the last row calls getNextPage, which appends pages using the shared
 * mCurrentPage and mPageCount; a nickname search restarts at page 1 and keeps its term in
 * mSearchNickName. Row clicks and checkItems fill mSelectedItems, which OK joins into
 * comma-separated strings.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.SearchUserListAdapter;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.TabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Number of users requested per page in every list request; paging stops only when
     * mCurrentPage reaches mPageCount.
     */
    private static final int PAGE_SIZE = 10;

    private EditText mEdtNickName;
    private ListView mLvResults;
    /**
     * Comma-separated preselected ids from the Intent, split into mSelectedUserIds in onCreate.
     */
    private String mUserIds;
    /**
     * 0 shows scores and both tabs and loads game users per tab; 1 or 2 hides the tabs; any
     * non-zero value makes fetchData load the friend list through getFriends.
     */
    private int mFunctionUserType;
    /**
     * Maximum number of selections; -1 when the Intent omits it, and any value of 0 or less means
     * no limit when OK is pressed.
     */
    private int mChallengePeople;

    /**
     * Backing lists owned by the activity and handed to the adapters by setItems; pages are
     * appended to them, and a refresh or new search clears them.
     */
    private List<User> mUsersFriend = new ArrayList<User>();
    private List<User> mUsersPlayer = new ArrayList<User>();
    private SearchUserListAdapter mAdapterFriend;
    private SearchUserListAdapter mAdapterPlayer;
    /**
     * Chosen users keyed by user id, so the same user selected on both tabs is counted once.
     */
    private Map<String, User> mSelectedItems = new HashMap<String, User>();
    /**
     * Ids preselected by the caller; checkItems matches them against loaded users, and unchecking
     * a row drops its id so a later reload does not check it again.
     */
    private List<String> mSelectedUserIds = new ArrayList<String>();
    /**
     * Set before a request and reset in both callbacks; fetchData and getNextPage skip a tab while
     * its flag is set, so they do not start a second load for that tab while one is pending.
     */
    private boolean mIsFetchingFriend;
    private boolean mIsFetchingPlayer;
    // 当前tab标志,0:好友,1:对战玩家
    private int mTabIndex;
    // 当前搜索的昵称,为null时表示未在搜索
    private String mSearchNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_user_select"));
        initTitle(getString(ResourcesUtil.getString("gc_friend_title_search_player")));

        if (getIntent() != null) {
            mChallengePeople = getIntent().getIntExtra("searchUserCount", -1);
            mUserIds = getIntent().getStringExtra("userIds");
            mFunctionUserType = getIntent().getIntExtra("userFuncType", 0);

            // Example: "12,34" becomes ids "12" and "34"; a null or empty string leaves the list
            // empty.
            mSelectedUserIds.clear();
            if (!TextUtils.isEmpty(mUserIds)) {
                String[] ids = mUserIds.split(",");
                for (String id : ids) {

                    mSelectedUserIds.add(id);
                }
            }
        }

        initControl();
    }

    private void initControl() {
        mEdtNickName = (EditText) findViewById(ResourcesUtil.getId("gcEdtName"));
        Button btnSearch = (Button) findViewById(ResourcesUtil.getId("gcBtnSearch"));
        btnSearch.requestFocus();
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Searches only within the visible tab; share is shown only in the unfiltered
                // friend list, since fetchData turns it on and a search turns it off.
                if (getTabIndex() == 0) {

                    mAdapterFriend.setShowShare(false);
                    findGameUsers(true, mAdapterFriend, mUsersFriend);
                } else {

                    mAdapterPlayer.setShowShare(false);
                    findGameUsers(false, mAdapterPlayer, mUsersPlayer);
                }
            }
        });

        mAdapterFriend = new SearchUserListAdapter(this);
        mAdapterPlayer = new SearchUserListAdapter(this);

        // Only function type 0 shows scores in the rows.
        if (mFunctionUserType == 0) {
            mAdapterFriend.setShowScore(true);
            mAdapterPlayer.setShowScore(true);
        }

        final Button btnOK = (Button) findViewById(ResourcesUtil.getId("gcBtnOK"));
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: with a limit of 3, choosing 3 users passes and choosing 4 shows the
                // limit message; with the default -1 any count passes.
                if (mSelectedItems.size() <= mChallengePeople || mChallengePeople <= 0) {
                    /** 回调数据 */
                    StringBuilder builderId = new StringBuilder();
                    StringBuilder builderName = new StringBuilder();
                    // HashMap order decides the order of ids and names, but both strings come from
                    // the same walk over the entries, so the nth name belongs to the nth id.
                    for (Map.Entry<String, User> entry : mSelectedItems.entrySet()) {
                        builderId.append(entry.getKey() + ",");
                        builderName.append(entry.getValue().getName() + ",");
                    }
                    // Drops the trailing comma, so "12,34," becomes "12,34"; with no selection
                    // both extras are empty strings.
                    if (builderId.length() > 0) {
                        builderId.deleteCharAt(builderId.length() - 1);
                    }

                    if (builderName.length() > 0) {
                        builderName.deleteCharAt(builderName.length() - 1);
                    }

                    Intent data = new Intent(SearchUserActivity.this, ChallengeCreateArenaActivity.class);
                    data.putExtra("userIds", builderId.toString());
                    data.putExtra("userNames", builderName.toString());
                    // Returns result code 11 with the joined extras; the Intent's target class is
                    // only carried along as result data.
                    setResult(11, data);
                    SearchUserActivity.this.finish();
                } else {

                    Util.showMessage(SearchUserActivity.this, String.format(getString(ResourcesUtil.getString("gc_challenge_people_limit")), mChallengePeople));
                }
            }
        });

        Button btnCancel = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel discards the selection and sets no result.
                mSelectedItems.clear();
                SearchUserActivity.this.finish();
            }
        });

        mLvResults = (ListView) findViewById(ResourcesUtil.getId("gcLvGameUsers"));
        mLvResults.setOnScrollListener(this);
        mLvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling isChecked on the User object held in the list makes the row redraw as
                // checked after notifyDataSetChanged.
                User user = (User) parent.getItemAtPosition(position);
                if (user != null) {

                    user.isChecked = !user.isChecked;
                    if (user.isChecked) {
                        mSelectedItems.put(user.getUserId(), user);
                    } else {
                        mSelectedItems.remove(user.getUserId());
                        // Also forgets the preselected id; otherwise checkItems would mark the
                        // user checked again on the next load.
                        mSelectedUserIds.remove(user.getUserId());
                    }

                    // Only the adapter bound to the visible tab needs redrawing.
                    if (getTabIndex() == 0) {
                        mAdapterFriend.notifyDataSetChanged();
                    } else {
                        mAdapterPlayer.notifyDataSetChanged();
                    }
                }
            }
        });

        TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        tabView.initView(new int[]{
                ResourcesUtil.getString("gc_friend_my"),
                ResourcesUtil.getString("gc_friend_player"),
        }, true);
        // Each tab handler clears the nickname box, binds its own list to the ListView, releases
        // the other adapter and reloads page 1 through refresh.
        tabView.setListener(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabIndex(0);
                mEdtNickName.setText("");
                mAdapterFriend.setItems(mUsersFriend);
                mLvResults.setAdapter(mAdapterFriend);
                mAdapterPlayer.release();
                refresh();
            }
        });
        tabView.setListener(1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabIndex(1);
                mEdtNickName.setText("");
                mAdapterPlayer.setItems(mUsersPlayer);
                mLvResults.setAdapter(mAdapterPlayer);
                mAdapterFriend.release();
                refresh();
            }
        });
        // Selects the tab held in mTabIndex: 0 on first creation, and the previous tab when the
        // layout is rebuilt in landscape.
        tabView.click(mTabIndex);

        // 类型为1或2时隐藏Tab
        if (mFunctionUserType == 1 || mFunctionUserType == 2) {

            // With tabs hidden, the list stays on tab 0, which fetchData fills from getFriends.
            tabView.setVisibility(View.GONE);
        } else {

            tabView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one page of friends into mUsersFriend; used only when the function type is non-zero
     * and no nickname search is active.
     */
    private void getFriends(int pageIndex) {
        mIsFetchingFriend = true;
        User.getFriends(null, pageIndex, PAGE_SIZE, new User.UserListCallback() {

            @Override
            public void onSuccess(List<User> users, int pageCount, int currentPage) {
                // Page counters are shared by both tabs, so they describe whichever tab loaded
                // last.
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingFriend = false;
                mUsersFriend.addAll(users);
                checkItems();

                mAdapterFriend.setShowHeader(true);
                // 设置是否还有下一页
                mAdapterFriend.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterFriend.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(SearchUserActivity.this, exceptionMessage);
                mIsFetchingFriend = false;
                // Any load failure shows the message and closes the screen.
                finish();
            }
        });
    }

    /**
     * Loads one page of game users for a tab and appends it to userList; when mSearchNickName is
     * set it keeps filtering by that nickname in the current game, so later pages continue the
     * first search page.
     */
    private void getGameUsers(final boolean isFriend, int pageIndex,
                              final SearchUserListAdapter adapter, final List<User> userList) {
        if (isFriend) {
            mIsFetchingFriend = true;
        } else {
            mIsFetchingPlayer = true;
        }

        User.UserListCallback callback = new User.UserListCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(SearchUserActivity.this, exceptionMessage);
                if (isFriend) {
                    mIsFetchingFriend = false;
                } else {
                    mIsFetchingPlayer = false;
                }
                finish();
            }

            @Override
            public void onSuccess(List<User> users, int pageCount, int currentPage) {
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                if (isFriend) {
                    mIsFetchingFriend = false;
                } else {
                    mIsFetchingPlayer = false;
                }

                // Removes the signed-in user from the page at most once; the break stops iterating
                // over a list that was just modified.
                for (User u : users) {
                    if (u.getUserId().equals(getCurrentUserId())) {
                        users.remove(u);
                        break;
                    }
                }
                userList.addAll(users);
                checkItems();

                adapter.setShowHeader(true);
                // 设置是否还有下一页
                adapter.setHasNextPage(mCurrentPage < mPageCount);
                adapter.notifyDataSetChanged();
            }
        };
        // A null nickname means plain listing, as started by fetchData; a set one means paging
        // through a search started by findGameUsers.
        if (mSearchNickName == null) {
            User.getGameUsers(isFriend, null, pageIndex, PAGE_SIZE, callback);
        } else {
            User.getGameUsers(isFriend, getCurrentGameId(), mSearchNickName, pageIndex, PAGE_SIZE, callback);
        }
    }

    /**
     * Starts a nickname search on the current tab: trims the input, rejects empty text, clears the
     * tab's list and requests page 1 behind a progress dialog; getNextPage then continues the
     * search through getGameUsers.
     */
    private void findGameUsers(final boolean isFriend, final SearchUserListAdapter adapter,
                               final List<User> userList) {
        String nickName = mEdtNickName.getEditableText().toString();
        nickName = nickName.trim();

        // Whitespace-only input is empty after trim and sends no request.
        if (TextUtils.isEmpty(nickName)) {
            Util.showMessage(SearchUserActivity.this,
                    ResourcesUtil.getString("gc_search_need_name"));
        } else {
            mSearchNickName = nickName;
            userList.clear();
            if (getTabIndex() == 0) {
                mIsFetchingFriend = true;
            } else {
                mIsFetchingPlayer = true;
            }
            showProgressDialog();
            User.getGameUsers(isFriend, getCurrentGameId(), nickName, 1, PAGE_SIZE, new User.UserListCallback() {

                @Override
                public void onFailure(String exceptionMessage) {
                    closeProgressDialog();
                    Util.showMessage(SearchUserActivity.this, exceptionMessage);
                    if (getTabIndex() == 0) {
                        mIsFetchingFriend = false;
                    } else {
                        mIsFetchingPlayer = false;
                    }
                    finish();
                }

                @Override
                public void onSuccess(List<User> users, int pageCount, int currentPage) {
                    closeProgressDialog();
                    mPageCount = pageCount;
                    mCurrentPage = currentPage;
                    if (getTabIndex() == 0) {
                        mIsFetchingFriend = false;
                    } else {
                        mIsFetchingPlayer = false;
                    }

                    userList.addAll(users);

                    // 显示列表头
                    adapter.setShowHeader(true);
                    // 设置是否还有下一页
                    adapter.setHasNextPage(mCurrentPage < mPageCount);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Entry point for the tab handlers; reloads the current tab from page 1.
     */
    private void refresh() {
        fetchData();
    }

    /**
     * Marks rows on the current tab as checked if their id is already selected or was preselected
     * by the caller; preselected matches are copied into mSelectedItems, so OK returns them even
     * if the user never tapped them.
     */
    private void checkItems() {
        List<User> tmpUsers;
        if (getTabIndex() == 0) {
            tmpUsers = mUsersFriend;
        } else {
            tmpUsers = mUsersPlayer;
        }
        for (User user : tmpUsers) {
            if (mSelectedItems.containsKey(user.getUserId())) {
                user.isChecked = true;
            } else {
                // 当点击Tab切换数据时，需要根据队员字符串中数据匹配选中值
                for (String id : mSelectedUserIds) {
                    // Example: preselected "12,34" and a page containing user 34 checks that row
                    // and adds 34 to mSelectedItems.
                    if (user.getUserId().equals(id)) {
                        user.isChecked = true;
                        mSelectedItems.put(id, user);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reloads the current tab from page 1, skipping the request if one is already pending for that
     * tab.
     */
    private void fetchData() {
        // 类型不为0时获取好友列表;为0时按当前Tab获取游戏用户
        mSearchNickName = null;
        // Clearing mSearchNickName above makes later pages continue the plain list instead of the
        // last search. Non-zero types always load friends into the friend list, whichever tab is
        // set.
        if (mFunctionUserType != 0) {
            if (!mIsFetchingFriend) {
                mUsersFriend.clear();
                mAdapterFriend.setShowHeader(false);
                mAdapterFriend.notifyDataSetChanged();
                getFriends(1);
            }
        } else {

            if (getTabIndex() == 0) {
                if (!mIsFetchingFriend) {
                    mUsersFriend.clear();
                    mAdapterFriend.setShowHeader(false);
                    mAdapterFriend.notifyDataSetChanged();
                    // Share is shown only in the unfiltered friend list of type 0.
                    mAdapterFriend.setShowShare(true);
                    getGameUsers(true, 1, mAdapterFriend, mUsersFriend);
                }
            } else {

                if (!mIsFetchingPlayer) {
                    mUsersPlayer.clear();
                    mAdapterPlayer.setShowHeader(false);
                    mAdapterPlayer.notifyDataSetChanged();
                    getGameUsers(false, 1, mAdapterPlayer, mUsersPlayer);
                }
            }
        }
    }

    /**
     * Requests the next page only when pages remain, the tab is not already loading, its list is
     * non-empty and the last visible position mPosition equals the adapter's last index.
     */
    private void getNextPage() {
        if (mCurrentPage < mPageCount) {
            if (getTabIndex() == 0) {
                if (!mIsFetchingFriend) {
                    // Example: an adapter count of 11 with mPosition 10 triggers a load; mPosition
                    // 9 does not.
                    if (mAdapterFriend != null && mPosition != -1 &&
                            mPosition == mAdapterFriend.getCount() - 1 && mUsersFriend.size() > 0) {
                        // Friends first loaded by getFriends continue through getFriends; a
                        // search, or type 0, continues through getGameUsers.
                        if (mFunctionUserType != 0 && mSearchNickName == null) {
                            getFriends(mCurrentPage + 1);
                        } else {
                            getGameUsers(true, mCurrentPage + 1, mAdapterFriend, mUsersFriend);
                        }
                    }
                }
            } else {
                if (!mIsFetchingPlayer) {
                    if (mAdapterPlayer != null && mPosition != -1 && mPosition == mAdapterPlayer.getCount() - 1 && mUsersPlayer.size() > 0) {
                        getGameUsers(false, mCurrentPage + 1, mAdapterPlayer, mUsersPlayer);
                    }
                }
            }
        }
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // 重置布局
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before rebuilding; initControl then creates new adapters and
        // listeners, while the user lists and selection fields keep their contents.
        imm.hideSoftInputFromWindow(mEdtNickName.getWindowToken(), 0);
        initControl();
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Fires when every row fits on screen and there is more than one, because no scroll would
        // ever reach the end; getNextPage still checks that the last row is visible.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 滚动停止
            case SCROLL_STATE_IDLE:
                if (getTabIndex() == 0) {
                    // The adapter is marked busy while scrolling; on stop the flag is cleared and
                    // the list redrawn.
                    mAdapterFriend.setBusy(false);
                    mAdapterFriend.notifyDataSetChanged();
                } else {
                    mAdapterPlayer.setBusy(false);
                    mAdapterPlayer.notifyDataSetChanged();
                }
                // Stopping at the bottom is the usual trigger for loading the next page.
                mPosition = view.getLastVisiblePosition();
                getNextPage();
                break;

            // 滚动中
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                if (getTabIndex() == 0) {
                    mAdapterFriend.setBusy(true);
                } else {
                    mAdapterPlayer.setBusy(true);
                }
                break;
        }
    }

    private void setTabIndex(int tabIndex) {
        this.mTabIndex = tabIndex;
    }

    private int getTabIndex() {
        return this.mTabIndex;
    }

    /**
     * Clears both user lists and releases both adapters; relies on initControl having created the
     * adapters.
     */
    @Override
    public void release() {
        mUsersFriend.clear();
        mUsersPlayer.clear();
        mAdapterFriend.release();
        mAdapterPlayer.release();
    }
}
