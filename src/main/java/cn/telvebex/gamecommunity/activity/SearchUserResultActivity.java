/*
 * Shows the users who match search fields passed in the starting Intent and loads the matches page
 * by page. onCreate copies tel, name, province, city and sex into mConditionUser, attaches the
 * adapter to mUserItems and requests page mCurrentPage through User.findUser. Scrolling to the
 * last row calls getNextPage, which requests mCurrentPage + 1 when no fetch is running and more
 * pages remain. An empty page or any failure shows a message and closes the screen.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.SearchUserResultListAdapter;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户结果
 * 
 * 
 */
public class SearchUserResultActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private static final int PAGE_SIZE = 10;
    private ListView mLvResults;
    private SearchUserResultListAdapter mSearchUserResultListAdapter;
    /**
     * True from the moment findUser is called until either callback runs; getNextPage checks it so
     * only one page request is in flight at a time.
     */
    private boolean mIsFethingData = false;
    /**
     * Search criteria; the same object is sent with every page request, so later pages continue
     * the first query.
     */
    private User mConditionUser;
    private List<User> mUserItems = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_user_search_result"));

        initTitle(getString(ResourcesUtil.getString("gc_friend_title_search_result")));

        Intent intent = getIntent();
        // A missing extra comes back as null from getStringExtra and is stored as null.
        mConditionUser = new User();
        mConditionUser.setTel(intent.getStringExtra("tel"));
        mConditionUser.setName(intent.getStringExtra("name"));
        mConditionUser.setProvince(intent.getStringExtra("province"));
        mConditionUser.setCity(intent.getStringExtra("city"));
        mConditionUser.setSex(intent.getStringExtra("sex"));

        mUserItems.clear();
        mSearchUserResultListAdapter = new SearchUserResultListAdapter(this);
        mSearchUserResultListAdapter.setItems(mUserItems);
        // Each result row gets a button for adding the user as a friend.
        mSearchUserResultListAdapter.setShowButtonForAddFriend(true);

        initControl();
        findUsers(mCurrentPage);
    }

    private void findUsers(int pageIndex) {
        mIsFethingData = true;
        User.findUser(mConditionUser, pageIndex, PAGE_SIZE, new User.UserListCallback() {

            @Override
            public void onSuccess(List<User> pager, int uPageCount, int uCurrentPage) {
                mPageCount = uPageCount;
                mCurrentPage = uCurrentPage;
                mIsFethingData = false;
                // A null or empty page shows the no-result message and finishes the activity, even
                // when earlier pages are already on screen.
                if (pager == null || pager.isEmpty()) {
                    Util.showMessage(SearchUserResultActivity.this, ResourcesUtil.getString("gc_search_user_empty"));
                    finish();
                } else {
                    // New rows are appended to the earlier pages. setHasNextPage gets false once
                    // mCurrentPage reaches mPageCount, for example on page 2 of 2.
                    mUserItems.addAll(pager);
                    mSearchUserResultListAdapter.setShowHeader(true);
                    mSearchUserResultListAdapter.setHasNextPage(mCurrentPage < mPageCount);
                    mSearchUserResultListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(SearchUserResultActivity.this, exceptionMessage);
                mIsFethingData = false;
                // Any failure closes the screen after the message is shown.
                finish();
            }
        });
    }

    private void getNextPage() {
        if (!mIsFethingData && mCurrentPage < mPageCount && mSearchUserResultListAdapter != null && mPosition != -1
                && mPosition == mSearchUserResultListAdapter.getCount() - 1 && mUserItems.size() > 0) {
            findUsers(mCurrentPage + 1);
        }
    }

    private void initControl() {
        mLvResults = (ListView)findViewById(ResourcesUtil.getId("gcLvResults"));
        mLvResults.setOnScrollListener(this);
        // Called again after a landscape reset; the adapter and mUserItems are reused, so rows
        // already loaded stay.
        mLvResults.setAdapter(mSearchUserResultListAdapter);
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        initControl();
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Covers a list short enough to fit on screen, which can then load its next page without a
        // scroll gesture.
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
                mSearchUserResultListAdapter.setBusy(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 设置异步获取图片为真（即：可以异步获取图片）
                mSearchUserResultListAdapter.setBusy(false);
                mSearchUserResultListAdapter.notifyDataSetChanged();// 刷新数据适配器，目的是将图片显示出来
                // The last visible row is recorded when scrolling stops, so getNextPage can tell
                // whether the bottom was reached.
                mPosition = view.getLastVisiblePosition();
                getNextPage();
                break;
        }
    }

    @Override
    public void release() {
        mUserItems.clear();
        mSearchUserResultListAdapter.release();
    }
}
