/*
 * Lists the current user's medals, fetched through Achievement.getUserMedals, in one of two modes
 * chosen by initView. Standalone mode shows every medal and opens MedalPlayerActivity for the
 * tapped one. Embedded mode shows only unlocked medals and makes the tapped one the user's title,
 * then updates the cached user and the hosting UserProfileActivity. Each fetch refills both lists
 * and writes every result to the local database. showAsDialog can host the same view in an
 * AlertDialog, which closes after a title change succeeds.
 */
package cn.telvebex.gamecommunity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.MedalPlayerActivity;
import cn.telvebex.gamecommunity.activity.UserProfileActivity;
import cn.telvebex.gamecommunity.adapter.MedalListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MedalView extends BaseView {

    private ListView mLvMedals;
    private MedalListAdapter mAdapterMedal;
    /**
     * Every fetched medal, and the adapter's list in standalone mode.
     */
    private List<Achievement> mMedals = new ArrayList<Achievement>();
    /**
     * Unlocked subset of the same fetch, and the adapter's list in embedded mode; getMyMedals
     * fills it whichever mode is active.
     */
    private List<Achievement> mUnLockMedals = new ArrayList<Achievement>();
    /**
     * True while a getUserMedals request is running. fetchData does nothing until a callback
     * resets it, so overlapping refreshes cannot clear the lists while results are still due.
     */
    private boolean mIsFetchingData = false;
    /**
     * Set only by showAsDialog and null otherwise, which is why the title callback checks it
     * before dismissing.
     */
    private AlertDialog mDialog;

    /**
     * Read once from the singleton when the view is constructed, then updated in place after a
     * title change succeeds.
     */
    private CurrentUser mCurrentUser = GameCommunityMain.getInstance().getCurrentUser();

    public MedalView(Context context) {
        super(context);
    }

    public MedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        initView(false);
    }

    /**
     * Must run after the layout holding gcLvMedals is inflated. The flag chooses the list behind
     * the adapter, whether unlocked state is shown and which click handler is attached; in both
     * cases a fetch starts at once.
     */
    public void initView(boolean isEmbededInUserProfile) {
        mLvMedals = (ListView) findViewById(ResourcesUtil.getId("gcLvMedals"));
        mAdapterMedal = new MedalListAdapter(mActivity);
        if (isEmbededInUserProfile) {
            mAdapterMedal.setItems(mUnLockMedals);
            mAdapterMedal.setIsShowUnlocked(true);
            mLvMedals.setAdapter(mAdapterMedal);
            updateUserTitle();
        } else {
            mAdapterMedal.setItems(mMedals);
            mAdapterMedal.setIsShowUnlocked(false);
            mLvMedals.setAdapter(mAdapterMedal);
            viewPlayersMedals();
        }
        refresh();
    }

    private void viewPlayersMedals() {
        mLvMedals.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item means the row carries no medal, and the tap does nothing.
                Achievement item = (Achievement) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(mActivity, MedalPlayerActivity.class);
                    intent.putExtra("achievementId", item.getAchievementId());
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    private void updateUserTitle() {
        mLvMedals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Achievement item = (Achievement) parent.getItemAtPosition(position);
                if (item != null) {
                    mActivity.showProgressDialog(ResourcesUtil.getString("gc_processing"));
                    // The progress dialog is closed in both onSuccess and onFailure.
                    User.setTitle(item.getAchievementId(), new User.SetTitleCallback() {

                        @Override
                        public void onSuccess(String resultMessage) {
                            Util.showMessage(mContext, resultMessage);
                            mActivity.closeProgressDialog();
                            if (mDialog != null && mDialog.isShowing()) {
                               mDialog.dismiss();
                            }
                            // The cached user changes only after the server accepts the title; on
                            // failure it keeps the old one.
                            mCurrentUser.setUserTitle(item.getTitle());
                            if (mActivity instanceof UserProfileActivity) {
                                ((UserProfileActivity) mActivity).updateUserTitle(item.getTitle());
                            }
                        }

                        @Override
                        public void onFailure(String exceptionMessage) {
                            mActivity.closeProgressDialog();
                            Util.showMessage(mContext, exceptionMessage);
                        }
                    });
                }
            }
        });
    }

    private void getMyMedals() {
        mIsFetchingData = true;
        // Every medal goes to mMedals and the unlocked ones also go to mUnLockMedals, so whichever
        // list the adapter holds gets rows. For example, five medals with two unlocked leave
        // mMedals at 5 and mUnLockMedals at 2.
        Achievement.getUserMedals(null, new Achievement.ListCallback() {
            @Override
            public void onSuccess(List<Achievement> achievements) {
                mIsFetchingData = false;
                for (Achievement achievement : achievements) {
                    if (achievement.isUnlocked()) {
                        mUnLockMedals.add(achievement);
                    }
                }
                saveMedals(achievements);
                mMedals.addAll(achievements);
                mAdapterMedal.setShowHeader(true);
                mAdapterMedal.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingData = false;
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterMedal.setShowHeader(true);
                // On failure both lists stay empty as fetchData left them, and the header is shown
                // again.
                mAdapterMedal.notifyDataChanged(true);
            }
        });
    }

    /**
     * Stamps type 1 on each achievement, changing the caller's objects, then saves them one at a
     * time through the DBHelper tied to the hosting activity.
     */
    public void saveMedals(List<Achievement> achievements) {
        for (Achievement achievement : achievements) {
            achievement.setType(1);
            DBHelper.getHelper(mActivity).saveAchievement(achievement);
        }
    }

    @Override
    public void fetchData() {
        // The lists are emptied and the header hidden before the request, so no stale medals show
        // while loading.
        if (!mIsFetchingData) {
            mMedals.clear();
            mUnLockMedals.clear();
            mAdapterMedal.setShowHeader(false);
            mAdapterMedal.notifyDataSetChanged();
            getMyMedals();
        }
    }

    @Override
    public void refresh() {
        fetchData();
    }

    public void showAsDialog(Context context) {
        // Uses this already initialised view as the dialog content, and keeps the reference so a
        // title change can dismiss it.
        mDialog = new AlertDialog.Builder(context).setTitle(ResourcesUtil.getString("gc_medal_mine")).setView(this).setCancelable(true).create();
        mDialog.show();
    }

    @Override
    public void release() {
        mMedals.clear();
        mAdapterMedal.release();
    }

}
