/*
 * Lets the user pick one friend as the recipient of a message and hands that choice back to the
 * caller. onCreate attaches an adapter to the mUsers list, then refresh clears the list and loads
 * page 1 of the friend list through User.getFriends. Scroll callbacks store the last visible row
 * in mPosition and call getNextPage, which asks for page mCurrentPage + 1 only when no fetch is
 * running, more pages remain and the last row is in view. Each reply appends to mUsers and
 * redraws, and mIsFetchingData keeps two page requests from overlapping.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.UserListAdapter;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.MessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发短信时选择收件人
 * 
 */
public class SearchUserForMessageActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Number of friends requested per page; every getFriends call passes it.
     */
    private static final int PAGE_SIZE = 10;
    private ListView mLvUsers;
    private UserListAdapter mAdapterUser;
    private List<User> mUsers = new ArrayList<User>();
    /**
     * Both counters start at 1, so getNextPage does nothing until the first reply sets the real
     * page count.
     */
    private int mPageCount = 1;
    private int mCurrentPage = 1;
    private boolean mIsFetchingData = false;
    /**
     * Last visible list position; getNextPage compares it with the adapter's last index to decide
     * whether the user has reached the bottom.
     */
    private int mPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_message_user_select"));
        initTitle(getString(ResourcesUtil.getString("gc_message_receiver")));

        mUsers.clear();
        mAdapterUser = new UserListAdapter(this);
        mAdapterUser.setActivity(this);// 初始化图片的 记忆存储 策略;此函数必须放在 mLvUsers.setAdapter() 调用前
        // The adapter is given this same list, so later addAll calls on mUsers appear after
        // notifyDataSetChanged without calling setItems again.
        mAdapterUser.setItems(mUsers);
        initControl();
        refresh();
    }

    private void initControl() {
        mLvUsers = (ListView)findViewById(ResourcesUtil.getId("gcLvUsers"));
        mLvUsers.setOnScrollListener(this);
        mLvUsers.setAdapter(mAdapterUser);
        mLvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with no User behind it closes the screen without setting a result.
                // Otherwise the chosen id and name go back to the caller under result code 15.
                User user = (User)parent.getItemAtPosition(position);
                if (user == null) {
                    finish();
                } else {
                    Intent intent = new Intent(SearchUserForMessageActivity.this, MessageView.class);
                    intent.putExtra("userId", user.getUserId());
                    intent.putExtra("userName", user.getName());
                    setResult(15, intent);
                    finish();
                }
            }
        });
    }

    private void getFriends(int pageIndex) {
        mIsFetchingData = true;
        // The callback runs later, so mIsFetchingData stays true until one of its two branches
        // clears it.
        User.getFriends(null, pageIndex, PAGE_SIZE, new User.UserListCallback() {

            @Override
            public void onSuccess(List<User> pager, int uPageCount, int uCurrentPage) {
                mPageCount = uPageCount;
                mCurrentPage = uCurrentPage;
                mIsFetchingData = false;
                // Pages are appended in order: after pages 1 and 2, with a page size of 10, mUsers
                // holds up to 20 users.
                mUsers.addAll(pager);
                mAdapterUser.setShowHeader(true);
                // With uPageCount 3 and uCurrentPage 2 the adapter is told there is a next page;
                // after page 3 it is told there is none.
                mAdapterUser.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterUser.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(SearchUserForMessageActivity.this, exceptionMessage);
                mAdapterUser.setShowHeader(true);
                // The page counters are left unchanged, so reaching the bottom again requests the
                // same next page.
                mAdapterUser.notifyDataChanged(true);
                mIsFetchingData = false;
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when every item fits on screen and there is more than one, so a short list can
        // load more without the user scrolling.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // While the list is moving the adapter is marked busy; the idle branch clears the
                // flag, which the existing comment ties to image loading.
                mAdapterUser.setBusy(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 设置异步获取图片为真（即：可以异步获取图片）
                mAdapterUser.setBusy(false);
                mAdapterUser.notifyDataSetChanged();// 刷新数据适配器，目的是将图片显示出来
                mPosition = view.getLastVisiblePosition();
                getNextPage();
                break;
        }
    }

    private void getNextPage() {
        // mPosition must equal the adapter's last index, for example 9 when getCount() returns 10.
        // A value of -1 is what getLastVisiblePosition reports when no row is laid out.
        if (!mIsFetchingData && mCurrentPage < mPageCount && mAdapterUser != null && mPosition != -1 && mPosition == mAdapterUser.getCount() - 1
                && mUsers.size() > 0) {
            getFriends(mCurrentPage + 1);
        }
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // After a landscape reset the views are looked up again and the listener and adapter
        // reattached; mUsers and the adapter are kept, so pages already loaded survive.
        initControl();
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }

    private void refresh() {
        fetchData();
    }

    /**
     * Skipped while a request is in flight. Otherwise the list is emptied and the header hidden
     * before page 1 is requested, so no old rows show during the load.
     */
    private void fetchData() {
        if (!mIsFetchingData) {
            mUsers.clear();
            mAdapterUser.setShowHeader(false);
            mAdapterUser.notifyDataSetChanged();
            getFriends(1);
        }
    }

    @Override
    public void release() {
        // Drops the loaded users and lets the adapter release what it holds.
        mUsers.clear();
        mAdapterUser.release();
    }
}
