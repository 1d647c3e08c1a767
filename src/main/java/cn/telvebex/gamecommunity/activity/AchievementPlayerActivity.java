/*
 * Shows the users who have earned one achievement, loaded ten at a time. onCreate reads the
 * achievement id from the intent and wires the views, then refresh fills the header from the local
 * database record when one exists and loads page 1. Scroll callbacks record the last visible
 * position in mPosition and call getNextPage. That method requests the following page only when no
 * request is running, more pages remain and the last row is visible. The page counters
 * mCurrentPage and mPageCount, inherited from BaseActivity, are overwritten from each successful
 * response.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.AchievementPlayerAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 获得玩家成就页
 */
public class AchievementPlayerActivity extends BaseActivity implements OnScrollListener {
    private TextView mTvAchievementName;
    private TextView mTvAchievementFeint;
    private TextView mTvAchievementDesc;
    private ListView mLvUsers;
    private AchievementPlayerAdapter mAdapterUser;
    private String mAchievementId;

    private List<User> mUsers = new ArrayList<User>();

    private ImageView mAchievementIcon;
    /**
     * Set while a page request is outstanding; blocks both a fresh load and further paging until a
     * callback clears it.
     */
    private boolean mIsFetchingData = false;

    /**
     * Number of users asked for in each request.
     */
    private static final int PAGE_SIZE = 10;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_achievement_player"));
        initTitle(getString(ResourcesUtil.getString("gc_achievement_title_player")));
        Intent intent = getIntent();
        if (intent != null) {
            mAchievementId = intent.getStringExtra("achievementId");
        }
        initControl();
        refresh();
    }

    private void initControl() {
        mAchievementIcon = (ImageView) findViewById(ResourcesUtil.getId("gcAchievementIcon"));
        // Default icon shown until refresh, when the achievement is found locally, asks for its
        // own icon.
        mAchievementIcon.setImageResource(ResourcesUtil.getDrawableId("gc_icon_open"));
        mTvAchievementName = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementName"));
        mTvAchievementFeint = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementFeint"));
        mTvAchievementDesc = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementDesc"));
        mAdapterUser = new AchievementPlayerAdapter(this);
        mAdapterUser.setItems(mUsers);
        mLvUsers = (ListView) findViewById(ResourcesUtil.getId("gcLvUsers"));
        mLvUsers.setAdapter(mAdapterUser);
        mLvUsers.setOnScrollListener(this);
    }

    /**
     * pageIndex counts from 1: fetchData asks for 1, getNextPage for mCurrentPage + 1.
     */
    private void getAchievementPlayers(int pageIndex) {
        mIsFetchingData = true;
        Achievement.getAchievementPlayers(mAchievementId, pageIndex, PAGE_SIZE, new Achievement.GetPlayersCallback() {
            @Override public void onFailure(String exceptionMessage) {
                Util.showMessage(AchievementPlayerActivity.this, exceptionMessage);
                mAdapterUser.setShowHeader(true);
                mAdapterUser.notifyDataChanged(true);
                mIsFetchingData = false;
            }

            @Override public void onSuccess(List<User> users, int pageCount, int currentPage) {
                // The counters come from the response, not from pageIndex, so a server-reported
                // total decides when paging stops.
                mCurrentPage = currentPage;
                mPageCount = pageCount;
                mIsFetchingData = false;
                // Appends so pages accumulate, e.g. after pages 1 and 2 the list holds up to 20
                // users.
                mUsers.addAll(users);
                mAdapterUser.setShowHeader(true);
                mAdapterUser.notifyDataSetChanged();
            }
        });
    }

    private void getNextPage() {
        // Example: mCurrentPage 2, mPageCount 3, getCount() 20 and last visible position 19
        // requests page 3; with mCurrentPage equal to mPageCount, or an empty user list, nothing
        // is requested.
        if (!mIsFetchingData && mCurrentPage < mPageCount && mAdapterUser != null && mPosition != -1
                && mPosition == mAdapterUser.getCount() - 1 && mUsers.size() > 0) {
            getAchievementPlayers(mCurrentPage + 1);
        }
    }

    @Override protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // The layout was re-inflated by BaseActivity, so views and adapter are rebuilt over the
        // existing mUsers and its header shown again.
        initControl();
        mAdapterUser.setShowHeader(true);
        mAdapterUser.notifyDataSetChanged();
    }

    @Override protected void onUIResetedWhenPortrait() {
        // The base version calls onUIResetedWhenLandscape, so this class's rebuild also runs in
        // portrait.
        super.onUIResetedWhenPortrait();
    }

    private void refresh() {
        // If the achievement has no local row, the header views keep their layout defaults, but
        // the player list is still fetched.
        Achievement achievement = DBHelper.getHelper(this).getAchievementById(mAchievementId);
        if(achievement!=null) {
            mTvAchievementName.setText(achievement.getTitle());
            // The score is converted to a string before it is set as text.
            mTvAchievementFeint.setText(String.valueOf(achievement.getGamerScore()));
            mTvAchievementDesc.setText(achievement.getDescription());
            Achievement.getAchievementIcon(this, achievement, mAchievementIcon);
        }
        fetchData();
    }

    private void fetchData() {
        // A call made while a request is running is dropped, so the list is never cleared under a
        // pending response.
        if (!mIsFetchingData) {
            mUsers.clear();
            mAdapterUser.setShowHeader(false);
            mAdapterUser.notifyDataSetChanged();
            getAchievementPlayers(1);
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only when every row fits on screen and there is more than one row: such a list cannot be
        // scrolled to reach the idle case below, so paging is tried here.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            // When scrolling stops the adapter leaves its busy state and redraws, then the bottom
            // check for paging runs.
            mAdapterUser.setBusy(false);
            mAdapterUser.notifyDataSetChanged();
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            // The adapter stays busy while the list is being dragged or flung, until the idle
            // state clears it.
            mAdapterUser.setBusy(true);
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
            mAdapterUser.setBusy(true);
            break;
        }
    }

    /**
     * Called from BaseActivity.onDestroy; drops the held users and lets the adapter release its
     * own data.
     */
    @Override public void release() {
        mUsers.clear();
        mAdapterUser.release();
    }
}
