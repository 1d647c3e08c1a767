/*
 * Serves as the abstract LinearLayout base for the community screens. It holds the hosting
 * BaseActivity, the current game and user ids copied from it in setActivity, a title string, and
 * paging fields shared by subclasses. Subclasses must implement fetchData and refresh and may
 * override the empty lifecycle, context menu and getNextPage hooks. getStatus reloads saved paging
 * values from the database by key.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.ListStatus;

public abstract class BaseView extends LinearLayout {

    /**
     * Stays null until setActivity is called, so subclass code that uses it must run after that.
     */
    protected BaseActivity mActivity;
    protected Context mContext;
    private String mTitleText;
    // 用户列表的数据管理成员变量
    protected int mCurrentPage = 1;
    /**
     * Starting at page 1 of 1 makes the check currentPage < pageCount false until a response or
     * getStatus stores real values.
     */
    protected int mPageCount = 1;
    protected long mTotalRows = 0;

    protected String mCurrentUserId;
    protected String mCurrentGameId;
    /**
     * Set by subclasses to the last visible row before they call getNextPage; -1 is treated as no
     * valid position.
     */
    protected int mPosition = 0;

    public BaseView(Context context) {
        super(context);
        mContext = context;
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
        // 初始化当前用户信息
        mCurrentGameId = activity.getCurrentGameId();
        mCurrentUserId = activity.getCurrentUserId();
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo,
            MenuInflater inflater) {

    }

    public boolean onContextItemSelected(MenuItem item) {
        // By default every context item is reported as handled.
        return true;
    }

    public void onResume() {

    }

    public void release() {

    }

    public abstract void fetchData();

    /**
     * 重新加载数据
     * */
    public abstract void refresh();

    protected void getNextPage() {

    }

    /**
     * 获取列表分页信息
     * 
     * @param ct
     *            上下文
     * @param listStatusKey
     *            业务key值
     */
    protected void getStatus(Context ct, String listStatusKey) {
        // If nothing is stored under the key, status is null and all three paging fields keep
        // their current values.
        ListStatus status = DBHelper.getHelper(ct).getListStatus(listStatusKey);
        if (status != null) {
            mCurrentPage = status.getCurrentPage();
            mPageCount = status.getPageCount();
            mTotalRows = status.getTotalRows();
        }
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
    }

    public String getTitleText() {
        return mTitleText;
    }
}
