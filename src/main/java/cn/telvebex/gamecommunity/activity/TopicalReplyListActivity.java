/*
 * Shows one topic, whose header fields come from the launching intent, above a paged list of its
 * replies. From here the user can post a reply, open a reply's detail screen, or delete one of
 * their own replies. ReplyTopical is asked for reply pages of eight, which are appended to
 * mReplyList for ReplyListAdapter to display. mIsFetchingReply lets only one page request run at a
 * time. A full reload clears the list and requests page one, while reaching the last row requests
 * the next page as long as pages remain.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.ReplyListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.ReplyTopical;
import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题回复列表
 */
public class TopicalReplyListActivity extends BaseActivity implements
        AbsListView.OnScrollListener {

    /**
     * Number of replies requested per page; the server's pageCount and currentPage are then used
     * to decide whether another page exists.
     */
    private static final int PAGE_SIZE = 8;
    // control
    private TextView mTvResponseNum;
    private TextView mTvCreateDate;
    private Button mBtReply;
    private EditText mEtContent;
    private ListView mLvreply;
    private ReplyListAdapter mAdapterReply;

    /**
     * Shared with the adapter through setItems, so adding to or removing from this list and then
     * notifying the adapter is how rows change on screen.
     */
    private List<ReplyTopical> mReplyList = new ArrayList<ReplyTopical>();
    /**
     * Set just before a page request and cleared in both its callbacks, so fetchData and
     * getNextPage do nothing while a request is in flight.
     */
    private boolean mIsFetchingReply = false;

    private String mTopicalId; // 话题Id
    // 话题数据项
    private String mName;
    private String mContent;
    private int mResponseNum;
    private String mUserId;
    private String mCreateDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_topical_list"));
        // If there is no intent, every topic field stays null and mResponseNum stays 0; a missing
        // "responseNum" extra also yields 0.
        Intent intent = getIntent();
        if (intent != null) {
            mTopicalId = intent.getStringExtra("topicalId");
            mName = intent.getStringExtra("name");
            mContent = intent.getStringExtra("content");
            mResponseNum = intent.getIntExtra("responseNum", 0);
            mUserId = intent.getStringExtra("userId");
            mCreateDate = intent.getStringExtra("createDate");
        }
        // The order matters: fields are read before initControl, which writes them into views.
        // onItemListener needs the mLvreply that initControl assigns, and refresh needs the
        // adapter created there.
        initTitle(getString(ResourcesUtil
                .getString("gc_topical_reply_list")));
        initControl();
        onItemListener();
        refresh();
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        TextView topicalCreator = (TextView) findViewById(ResourcesUtil
                .getId("gcTvCreator"));
        TextView topicalContent = (TextView) findViewById(ResourcesUtil
                .getId("gcTvContent"));
        ImageView userIcon = (ImageView) findViewById(ResourcesUtil
                .getId("gcIvUserIcon"));
        mTvResponseNum = (TextView) findViewById(ResourcesUtil
                .getId("gcTvReplyCount"));
        mTvCreateDate = (TextView) findViewById(ResourcesUtil
                .getId("gcTvCreateDate"));
        mBtReply = (Button) findViewById(ResourcesUtil.getId("gcBtnReply"));
        mEtContent = (EditText) findViewById(ResourcesUtil.getId("gcEdtReply"));
        // 设置默认头像
        userIcon.setBackgroundResource(Const.IMG_USER);
        // 创建人头像
        if (!TextUtils.isEmpty(mUserId)) {
            User cacheUser = DBHelper.getHelper(this).getUserById(mUserId);
            if (cacheUser != null && cacheUser.getProfileBlob() != null) {
                userIcon.setImageBitmap(Util.getBitmapFromBytes(cacheUser
                        .getProfileBlob()));
            }
        }
        topicalCreator.setText(mName);
        topicalContent.setText(mContent);
        mTvResponseNum.setText(String.format(
                getString(ResourcesUtil.getString("gc_topical_response_num")),
                mResponseNum));
        mTvCreateDate.setText(String
                .format(getString(ResourcesUtil
                        .getString("gc_topical_create_date")), Util
                        .getCnDate(mCreateDate)));

        // 话题回复列表
        mAdapterReply = new ReplyListAdapter(this);
        mAdapterReply.setItems(mReplyList);
        mLvreply = (ListView) findViewById(ResourcesUtil.getId("gcLvReplies"));
        mLvreply.setAdapter(mAdapterReply);
        mLvreply.setOnScrollListener(this);

        // 添加回复
        mBtReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply = mEtContent.getText().toString();
                // The trim check also rejects input made only of spaces, e.g. "   ", not just an
                // empty field.
                if (TextUtils.isEmpty(reply) || TextUtils.isEmpty(reply.trim())) {
                    // 回复内容不能为空
                    Util.showMessage(TopicalReplyListActivity.this,
                            ResourcesUtil.getString("gc_reply_need_content"));
                } else {
                    // The button stays disabled until one of the callbacks re-enables it, which
                    // stops repeated taps from posting the same reply more than once.
                    mBtReply.setEnabled(false);
                    // 显示处理中
                    showProgressDialog(ResourcesUtil.getString("gc_processing"));
                    // 回复话题
                    ReplyTopical.replyTopical(mTopicalId, "0", reply,
                            new ReplyTopical.ReplyTopicalCallback() {
                                @Override
                                public void onFailure(String exceptionMessage) {
                                    Util.showMessage(
                                            TopicalReplyListActivity.this,
                                            exceptionMessage);
                                    // 关闭处理中提示框
                                    closeProgressDialog();
                                    mBtReply.setEnabled(true);
                                }

                                @Override
                                public void onSuccess(String message) {
                                    // 关闭处理中提示框
                                    closeProgressDialog();
                                    // On success the input is cleared and the list reloaded from
                                    // page one. If a page request is still running at that moment,
                                    // fetchData skips the reload.
                                    mBtReply.setEnabled(true);

                                    // 清空回复内容
                                    mEtContent.setText("");
                                    Util.showMessage(
                                            TopicalReplyListActivity.this,
                                            message);
                                    // 刷新
                                    refresh();
                                }
                            });
                }
            }
        });
    }

    /**
     * 事件监听
     */
    private void onItemListener() {
        mLvreply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ReplyTopical replyTopical = (ReplyTopical) parent
                        .getItemAtPosition(position);
                if (replyTopical != null) {
                    // A plain click on the current user's own reply does nothing; only other
                    // users' replies open the detail screen.
                    if (!getCurrentUserId().equals(replyTopical.getUserId())) {// 不能回复自己
                        viewReplyComment(replyTopical);
                    }
                }
            }
        });

        mLvreply.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                ReplyTopical replyTopical = (ReplyTopical) parent
                        .getItemAtPosition(position);
                if (replyTopical != null) {
                    // A long press on an own reply asks for confirmation before deleting; a long
                    // press on someone else's reply opens it, the same as a click.
                    if (getCurrentUserId().equals(replyTopical.getUserId())) {
                        // 删除回复
                        Util.showConfirmDialog(
                                TopicalReplyListActivity.this,
                                getString(ResourcesUtil
                                        .getString("gc_reply_confirm_delete")),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        deleteReply(position);
                                    }
                                }, null);
                    } else {
                        viewReplyComment(replyTopical);
                    }
                    // Returning true consumes the long press, so the normal click handler does not
                    // also fire. False is returned only when the row yields no item.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 查看回复详情
     * 
     * @param replyTopical
     */
    public void viewReplyComment(ReplyTopical replyTopical) {
        if (replyTopical != null) {
            Intent intent = new Intent(TopicalReplyListActivity.this,
                    ReplyCommentActivity.class);
            intent.putExtra("topicalId", mTopicalId);
            intent.putExtra("replyTopicalId", replyTopical.getReplyTopicalId());
            intent.putExtra("reply_date", replyTopical.getReplyDate());
            intent.putExtra("userName", replyTopical.getName());
            intent.putExtra("content", replyTopical.getContent());
            intent.putExtra("userId", replyTopical.getUserId());
            // The result comes back through onActivityResult, which decides on resultCode alone
            // and ignores this request code.
            startActivityForResult(intent, 14);
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Kept as a separate entry point so the reply-success path and the startup path share the
        // same full-reload behaviour.
        fetchData();
    }

    /**
     * 获取回复话题列表
     */
    private void getReplyTopicals(int pageIndex) {
        // Set before the call so the scroll handlers cannot start a second request while this one
        // is pending.
        mIsFetchingReply = true;
        ReplyTopical.getReplyTopicals(mTopicalId, pageIndex, PAGE_SIZE,
                new ReplyTopical.GetReplyTopicalCallback() {
                    @Override
                    public void onFailure(String exceptionMessage) {
                        mIsFetchingReply = false;
                        Util.showMessage(TopicalReplyListActivity.this,
                                exceptionMessage);
                        // On failure the header is shown again, undoing fetchData's hide, so the
                        // topic stays visible even when no replies loaded.
                        mAdapterReply.setShowHeader(true);
                        mAdapterReply.notifyDataChanged(true);
                    }

                    @Override
                    public void onSuccess(Topical topical,
                            List<ReplyTopical> replyTopicals, int pageCount,
                            int currentPage, long totalRows) {
                        mIsFetchingReply = false;
                        mPageCount = pageCount;
                        mCurrentPage = currentPage;
                        mTotalRows = totalRows;
                        // Pages are appended rather than replaced; only fetchData's clear keeps a
                        // reload from duplicating rows.
                        mReplyList.addAll(replyTopicals);
                        if (topical != null) {
                            // The reply count is refreshed from the server's topic, but the create
                            // date is still formatted from the intent's mCreateDate.
                            mTvResponseNum
                                    .setText(String
                                            .format(
                                                    getString(ResourcesUtil
                                                            .getString("gc_topical_response_num")),
                                                    topical.getResponseNum()));
                            mTvCreateDate
                                    .setText(String
                                            .format(
                                                    getString(ResourcesUtil
                                                            .getString("gc_topical_create_date")),
                                                    Util.getCnDate(mCreateDate)));
                        }
                        mAdapterReply.setShowHeader(true);
                        // Whether another page exists is recomputed on every load; e.g. with
                        // currentPage 2 and pageCount 3 it is true, while on page 3 of 3 it is
                        // false.
                        mAdapterReply.setHasNextPage(mCurrentPage >= mPageCount ? false
                                : true);
                        mAdapterReply.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 删除回复
     */
    public void deleteReply(final int position) {
        // The position comes from the long-pressed row and is used directly as an index into
        // mReplyList.
        ReplyTopical replyTopical = mReplyList.get(position);
        if (replyTopical != null) {
            ReplyTopical.deleteReply(replyTopical.getReplyTopicalId(),
                    new ReplyTopical.DeleteReplyCallback() {
                        @Override
                        public void onFailure(String exceptionMessage) {
                            Util.showMessage(TopicalReplyListActivity.this,
                                    getString(ResourcesUtil
                                            .getString("gc_topical_delete_failed"))
                                            + exceptionMessage);
                        }

                        @Override
                        public void onSuccess(String message) {
                            // On success the row is removed locally without a reload, so the
                            // displayed reply count is not updated here.
                            mReplyList.remove(position);
                            mAdapterReply.notifyDataSetChanged();
                            Util.showMessage(TopicalReplyListActivity.this,
                                    message);
                        }
                    });
        }
    }

    /**
     * 加载话题回复数据
     */
    private void fetchData() {
        if (!mIsFetchingReply) {
            // The old rows are cleared and the header hidden before page one is requested;
            // getReplyTopicals' callbacks show the header again.
            mReplyList.clear();
            mAdapterReply.setShowHeader(false);
            mAdapterReply.notifyDataSetChanged();
            getReplyTopicals(1);
        }
    }

    /**
     * 加载话题回复下一页
     */
    private void getNextPage() {
        // A next page is requested only when pages remain, nothing is in flight, the last visible
        // position is the adapter's final row and the list already holds replies. For example,
        // with 3 pages, page 1 loaded and an adapter count of 9, mPosition must be 8.
        if (mCurrentPage < mPageCount && !mIsFetchingReply) {
            if (mAdapterReply != null && mPosition != -1
                    && mPosition == mAdapterReply.getCount() - 1) {
                if (mReplyList.size() > 0) {
                    getReplyTopicals(mCurrentPage + 1);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // 首页加载不会触发SCROLL_STATE_IDLE状态
        if ((visibleItemCount == totalItemCount) && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // While a touch scroll or fling is in progress the adapter is marked busy. Once idle,
            // the adapter is cleared of that flag and redrawn, and a next-page check follows.
            mAdapterReply.setBusy(false);
            mAdapterReply.notifyDataSetChanged();
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            mAdapterReply.setBusy(true);
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            mAdapterReply.setBusy(true);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked. A result of 6 or 14 from any child activity reloads the
        // replies from page one, and any other result leaves the list as it is.
        if (resultCode == 6 || resultCode == 14) {
            fetchData();
        }
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // 保存控件内容和状态
        String str = mEtContent.getText().toString();

        // 软键盘消失
        InputMethodManager im = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden against the old input's window token before that input is
        // replaced.
        im.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);

        // 重置控件和事件监听
        initControl();
        onItemListener();

        // 恢复控件内容和状态
        mEtContent.setText(str);
        // Rebuilding does not trigger a fetch, so the header is shown and the adapter notified
        // here directly.
        mAdapterReply.setShowHeader(true);
        mAdapterReply.notifyDataSetChanged();
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }

    @Override
    public void release() {
        // The shared list is emptied before the adapter releases its own resources.
        mReplyList.clear();
        mAdapterReply.release();
    }

}
