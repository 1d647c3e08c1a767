/*
 * Shows one user's achievements for a game in a list. onCreate reads the user id, user name and
 * game id from the launching intent, binds the adapter to the mAchievements list, sets the title
 * and starts a fetch. fetchData empties the list and hides the header before calling
 * Achievement.getUserAchievements, and the callback appends the results and shows the header
 * again. mIsFetchingData is set between the request and its callback, and fetchData does nothing
 * while it is set.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.AchievementListAdapter;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 玩家成就页
 */
public class AchievementOfUserActivity extends BaseActivity {
    private ListView mLvFriendAchievements;
    private AchievementListAdapter mAchievementListAdapter;
    private String mUserId;
    /**
     * Filled only by the fetch callback and emptied by fetchData and release; the adapter is given
     * this list in initControl.
     */
    private List<Achievement> mAchievements = new ArrayList<Achievement>();
    private String mUserName;
    private boolean mIsFetchingData = false;
    private String mGameId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_achievement_of_user"));
        Intent intent = getIntent();
        if (intent != null) {
            mUserId = intent.getStringExtra("userId");
            mUserName = intent.getStringExtra("userName");
            mGameId = intent.getStringExtra("gameId");
            initControl();
        }
        // The title resource is a format string whose placeholder takes mUserName; a missing extra
        // gives the text "null".
        initTitle(String.format(getString(ResourcesUtil.getString("gc_achievement_title_of_user")), mUserName));
        refresh();
    }

    private void initControl() {
        mAchievementListAdapter = new AchievementListAdapter(this);
        mAchievementListAdapter.setItems(mAchievements);
        mLvFriendAchievements = (ListView) findViewById(ResourcesUtil.getId("gcLvAchievements"));
        mLvFriendAchievements.setAdapter(mAchievementListAdapter);
    }

    private void getFriendAchievements() {
        mIsFetchingData = true;
        Achievement.getUserAchievements(mGameId, mUserId, new Achievement.ListCallback() {
            @Override public void onSuccess(List<Achievement> achievements) {
                mIsFetchingData = false;
                // Appends rather than replaces; fetchData has already cleared the list, so a
                // refresh does not duplicate entries.
                mAchievements.addAll(achievements);
                mAchievementListAdapter.setShowHeader(true);
                mAchievementListAdapter.notifyDataSetChanged();
            }

            @Override public void onFailure(String exceptionMessage) {
                Util.showMessage(AchievementOfUserActivity.this, exceptionMessage);
                // Nothing is added on failure, but the header is still shown so the list leaves
                // its loading state.
                mAchievementListAdapter.setShowHeader(true);
                mAchievementListAdapter.notifyDataChanged(true);
                mIsFetchingData = false;
            }
        });
    }

    @Override protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // BaseActivity has just re-run setContentView, so the old ListView is gone; the adapter
        // and list view are rebuilt over the same mAchievements, and the header is shown because
        // the data is already held.
        initControl();
        mAchievementListAdapter.setShowHeader(true);
        mAchievementListAdapter.notifyDataSetChanged();
    }

    @Override protected void onUIResetedWhenPortrait() {
        // The base version calls onUIResetedWhenLandscape, which dispatches to this class's
        // override, so portrait also rebuilds the list.
        super.onUIResetedWhenPortrait();
    }

    private void refresh() {
        fetchData();
    }

    private void fetchData() {
        if (!mIsFetchingData) {
            mAchievements.clear();
            mAchievementListAdapter.setShowHeader(false);
            mAchievementListAdapter.notifyDataSetChanged();
            getFriendAchievements();
        }
    }

    /**
     * Called from BaseActivity.onDestroy after the activity is removed from the shared activity
     * list.
     */
    @Override public void release() {
        mAchievements.clear();
        mAchievementListAdapter.release();
    }
}
