package cn.telvebex.gamecommunity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.ListStatus;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: BaseActivity,get the screen width and screen height.
 */
public abstract class BaseActivity extends Activity {
    protected TitleBarView mTitleBarView;
    protected LinearLayout mAppTitle;
    protected LayoutInflater mInflater;
    /**
     * Every instance is added here in its constructor and removed in onDestroy. exit() uses this
     * list to finish them all.
     */
    public static final List<Activity> mAllActivities = new ArrayList<Activity>();
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mCurrentPage = 1;// current page number.
    protected int mPageCount = 1; // total page count.
    protected long mTotalRows = 0;// current total rows;
    protected int mPosition = 0;// position when scrolling

    protected boolean mIsLandscapeMode = false;
    /**
     * -1 means the content came from a View rather than a layout id, so a configuration change
     * cannot re-inflate it.
     */
    protected int mCurrentResId = -1;

    protected ProgressDialog mProgressDialog = null;

    // user ID and game ID
    private String mCurrentGameId;
    private String mCurrentUserId;

    public BaseActivity() {
        // Registered at construction, before onCreate runs.
        mAllActivities.add(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getScreenSize();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Game and user ids are set only when a current user exists; otherwise both stay null.
        if (GameCommunityMain.getInstance() != null && GameCommunityMain.getInstance().getCurrentUser() != null) {
            this.setCurrentGameId(GameCommunityMain.getInstance().getAppID());
            this.setCurrentUserId(GameCommunityMain.getInstance().getCurrentUser().getUserId());
        }
    }

    /**
     * method returns list status
     * 
     * @param context
     * @param listStatusKey
     */
    protected ListStatus getStatus(Context context, String listStatusKey) {
        // The page fields are overwritten only when a stored status exists; otherwise they keep
        // their current values.
        ListStatus status = DBHelper.getHelper(context).getListStatus(listStatusKey);
        if (status != null) {
            mCurrentPage = status.getCurrentPage();
            mPageCount = status.getPageCount();
            mTotalRows = status.getTotalRows();
        }
        return status;
    }

    /**
     * method to finish all the activities
     */
    public static void exit() {
        // finish() only requests destruction. onDestroy, which removes entries, runs later, so
        // this loop does not change the list it iterates. The shared state is cleared and the
        // database closed only when at least one activity was registered.
        if (mAllActivities != null && !mAllActivities.isEmpty()) {
            for (Activity act : mAllActivities) {
                act.finish();
            }
            CommunityActivity.sStateView.clear();
            CommunityActivity.sCategory.clear();
            DBHelper.getHelper().close();
        }
    }

    public void showProgressDialog() {
        showProgressDialog(false);
    }

    /**
     * display your custom progress dialog
     * 
     * @param isNextPage
     *            determine is next page or first page
     */
    public void showProgressDialog(boolean isNextPage) {
        if (isNextPage) {
            showProgressDialog(ResourcesUtil.getString("gc_getting_next_page"));
        } else {
            showProgressDialog(ResourcesUtil.getString("gc_getting_data"));
        }
    }

    /**
     * display the progress dialog
     * 
     * @param resId
     *            id of message resource file to be sent
     */
    public void showProgressDialog(int resId) {
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(BaseActivity.this.getString(resId));
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

    /**
     * close the progress dialog
     */
    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so the next show call creates a new dialog.
            mProgressDialog = null;
        }
    }

    /**
     * method to set the width and height of the screen
     */
    @SuppressWarnings("deprecation") private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        Util.log("CommunityActivity", "Screen width=" + mScreenWidth);
        Util.log("CommunityActivity", "Screen height=" + mScreenHeight);
        // Orientation is inferred from the size: height greater than width means portrait, and a
        // square screen counts as landscape.
        if (mScreenHeight > mScreenWidth) {
            mIsLandscapeMode = false;
        } else {
            mIsLandscapeMode = true;
        }
    }

    /**
     * method to initialize screen title
     * 
     * @param text
     *            title text
     */
    protected void initTitle(String text) {
        mAppTitle = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlTitleBar"));
        if (mAppTitle != null) {
            // Inflated without a parent, then added to the title container.
            mTitleBarView = (TitleBarView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_title_bar"), null);
            mTitleBarView.initView(mScreenWidth, mScreenHeight);
            // With empty text the title bar keeps its default style.
            if (!TextUtils.isEmpty(text)) {
                mTitleBarView.setTitleSytle(TitleBarView.TB_TITLE);
                mTitleBarView.setText(text);
            }
            mAppTitle.addView(mTitleBarView);
        }
    }

    /**
     * method to set title text
     * 
     * @param text
     *            text to be set in title
     */
    protected void setTitleText(String text) {
        if (mTitleBarView != null) {
            mTitleBarView.setText(text);
        }
    }

    /**
     * method to set title text
     * 
     * @param textId
     *            string resource id of text to be set in title
     */
    protected void setTitleText(int textId) {
        if (mTitleBarView != null) {
            mTitleBarView.setText(getString(textId));
        }
    }

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout id is stored so onConfigurationChanged can inflate it again.
        mCurrentResId = layoutResID;
    }

    @Override public void setContentView(View view) {
        super.setContentView(view);
        mCurrentResId = -1;
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        mCurrentResId = -1;
    }

    /**
     * Android calls this only when the activity handles the change itself; otherwise the activity
     * is recreated. The method is final, so subclasses react through the two orientation hooks.
     */
    @Override public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getScreenSize();
        if (mCurrentResId != -1) {
            // Re-inflating replaces every view, so the hooks must look up their views again. An
            // orientation that is neither portrait nor landscape calls no hook.
            setContentView(mCurrentResId);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mIsLandscapeMode = false;
                onUIResetedWhenPortrait();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mIsLandscapeMode = true;
                onUIResetedWhenLandscape();
            }
        }
    }

    /**
     * method called when UI is reset in landscape mode
     */
    protected void onUIResetedWhenLandscape() {
        if (mAppTitle != null) {
            // mAppTitle still points to the old layout's container. The title bar is taken from it
            // before removeAllViews, and it must be detached before being added to the new
            // container, since a view can have only one parent.
            TitleBarView titleBarView = (TitleBarView) mAppTitle.getChildAt(0);
            mAppTitle.removeAllViews();
            mAppTitle = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlTitleBar"));
            titleBarView.showToolMenu(this.mScreenWidth, this.mScreenHeight);
            mAppTitle.addView(titleBarView);
        }
    }

    /**
     * method called when UI is reset in portrait mode
     */
    protected void onUIResetedWhenPortrait() {
        // Portrait reuses the landscape path, so a subclass that overrides the landscape hook
        // changes portrait behaviour as well.
        onUIResetedWhenLandscape();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removed from the shared list before release so exit() no longer finishes this instance.
        mAllActivities.remove(this);
        release();
    }

    /**
     * method to release the temporary data(such as the data in the memory and so on)
     */
    protected void release() {
    }

    /**
     * @return the mCurrentGameId
     */
    public String getCurrentGameId() {
        return mCurrentGameId;
    }

    /**
     * @param currentGameId
     *            the mCurrentGameId to set
     */
    public void setCurrentGameId(String currentGameId) {
        this.mCurrentGameId = currentGameId;
    }

    /**
     * @return the mCurrentUserId
     */
    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    /**
     * @param currentUserId
     *            the mCurrentUserId to set
     */
    public void setCurrentUserId(String currentUserId) {
        this.mCurrentUserId = currentUserId;
    }
}
