/*
 * Shows the topics of the current game in three tabs over one ListView: all topics (0), friends'
 * topics (1) and the user's own topics (2). Each tab has its own backing list, adapter and
 * in-flight flag, and mTopicType picks which set every handler acts on. Picking a tab attaches
 * that tab's adapter, releases the other two and refetches page 1; scrolling to the last row asks
 * for the next page. The paging counters mPageCount, mCurrentPage and mTotalRows are base-class
 * fields shared by all tabs, so the last successful fetch of any tab sets them. A long press on
 * one of the user's own topics deletes it after a confirmation.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.TopicalReleaseActivity;
import cn.telvebex.gamecommunity.activity.TopicalReplyListActivity;
import cn.telvebex.gamecommunity.adapter.TopicalListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.resource.Topical.DeleteCallback;
import cn.telvebex.gamecommunity.resource.Topical.GetTopicalCallback;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives scroll events from the list, which drive paging and the adapters' busy state.
 */
public class TopicView extends BaseView implements OnScrollListener {

    /**
     * Number of topics asked for in each page request.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * 0 means all topics, 1 friends' topics and 2 the user's own; any value other than 0 or 1 is
     * handled as the own-topics tab in fetchData and the delete dialog.
     */
    private int mTopicType = 0;
    /**
     * The tab adapters get these lists through setItems; fetch results are appended here, and
     * fetchData clears a list before it loads page 1.
     */
    private List<Topical> mAllTopics = new ArrayList<Topical>();
    private List<Topical> mMyTopics = new ArrayList<Topical>();
    private List<Topical> mFriendTopics = new ArrayList<Topical>();

    private TopicalListAdapter mAdapterAll;
    private TopicalListAdapter mAdapterFriend;
    private TopicalListAdapter mAdapterMy;
    private ListView mLvTopic;
    private TextView mTvTotalCount;
    private Button mBtNewTopic;
    /**
     * Set before a request and cleared in both its success and failure callbacks, so fetchData and
     * getNextPage do not start a second request for the same tab while one is pending.
     */
    private boolean mIsFetchingAll = false;
    private boolean mIsFetchingMy = false;
    private boolean mIsFetchingFriend = false;

    public TopicView(Context context) {
        super(context);
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        TextView tvGameName = (TextView) findViewById(ResourcesUtil.getId("gcTvGameName"));
        tvGameName.setText(GameCommunityMain.getInstance().getAppName());
        // Looks up the game's package among the installed apps to show its launcher icon.
        List<ResolveInfo> applist = Util.getLocalApps(mActivity);
        ResolveInfo res = Util.findApp(GameCommunityMain.getInstance().getPackageName(), applist);
        ImageView imgGameIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvGameIcon"));
        if (res != null) {
            imgGameIcon.setImageDrawable(res.activityInfo.loadIcon(mActivity.getPackageManager()));
        } else {
            // Fallback image when the game's package is not among the installed apps.
            imgGameIcon.setBackgroundResource(Const.IMG_GAME);
        }
        mTvTotalCount = (TextView) findViewById(ResourcesUtil.getId("gcTvTotalCount"));
        // Shows a count of 0 until the first fetch succeeds and replaces it with the total row
        // count.
        mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")), 0));
        mLvTopic = (ListView) findViewById(ResourcesUtil.getId("gcLvTopics"));
        mLvTopic.setOnScrollListener(this);
        mLvTopic.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows that return a null item are ignored, so a click on them opens nothing.
                Topical item = (Topical) adapterView.getItemAtPosition(position);
                if (item != null) {
                    viewDetailTopical(item);
                }
            }
        });
        mLvTopic.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                Topical item = (Topical) adapterView.getItemAtPosition(position);
                if (item != null) {
                    // 自己可以删除
                    if (mTopicType != 1 && item.getUserId().equals(mCurrentUserId)) {
                        Util.showConfirmDialog(mActivity,
                                mActivity.getString(ResourcesUtil.getString("gc_topical_confirm_delete")),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        //全部
                                        if (mTopicType == 0) {
                                            // The row position captured at the long press is used
                                            // directly as an index into the backing list, so rows
                                            // and list entries must line up one to one.
                                            deleteTopical(position, mAllTopics, mAdapterAll);
                                        } else if (mTopicType == 1) {
                                            //仅好友
                                            deleteTopical(position, mFriendTopics, mAdapterFriend);
                                        } else {
                                            //我的
                                            deleteTopical(position, mMyTopics, mAdapterMy);
                                        }
                                    }
                                }, null);
                        // Returning true consumes the press and stops a normal click from firing
                        // as well.
                        return true;
                    }
                    // Returning false for other users' topics lets the long press fall through to
                    // normal handling.
                    return false;
                }
                // A long press on a row with a null item is consumed without any action.
                return true;
            }
        });
        // The adapters are built before the tab listeners are registered, because each listener
        // reads and releases them.
        mAdapterAll = new TopicalListAdapter(mActivity);
        mAdapterAll.setActivity(mActivity);

        mAdapterMy = new TopicalListAdapter(mActivity);
        mAdapterMy.setActivity(mActivity);

        mAdapterFriend = new TopicalListAdapter(mActivity);
        mAdapterFriend.setActivity(mActivity);

        TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        tabView.initView(new int[] { ResourcesUtil.getString("gc_topical_all"),
                ResourcesUtil.getString("gc_topical_friends"), ResourcesUtil.getString("gc_topical_myself") });
        // Each tab listener sets mTopicType first, so the refresh that follows loads the right
        // list.
        tabView.setListener(0, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTopicType = 0;
                mAdapterAll.setItems(mAllTopics);
                mLvTopic.setAdapter(mAdapterAll);
                // The adapters of the hidden tabs are released while their lists are kept;
                // fetchData clears a list only when its tab is refreshed.
                mAdapterFriend.release();
                mAdapterMy.release();
                refresh();
            }
        });
        tabView.setListener(1, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTopicType = 1;
                mAdapterFriend.setItems(mFriendTopics);
                mLvTopic.setAdapter(mAdapterFriend);
                mAdapterAll.release();
                mAdapterMy.release();
                refresh();
            }
        });
        tabView.setListener(2, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTopicType = 2;
                mAdapterMy.setItems(mMyTopics);
                mLvTopic.setAdapter(mAdapterMy);
                mAdapterAll.release();
                mAdapterFriend.release();
                refresh();
            }
        });
        // Runs after all three listeners are set, so selecting the first tab here can reach the
        // all-topics handler and its first fetch.
        tabView.click(0);
        mBtNewTopic = (Button) findViewById(ResourcesUtil.getId("btnCreateTopic"));
        mBtNewTopic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the screen for writing a new topic and expects a result under request code
                // 5.
                mActivity.startActivityForResult(new Intent(mActivity, TopicalReleaseActivity.class), 5);
            }
        });
    }

    private void viewDetailTopical(Topical t) {
        // The reply screen gets the topic's fields as extras rather than loading the topic again.
        Intent intent = new Intent(mActivity, TopicalReplyListActivity.class);
        intent.putExtra("topicalId", t.getTopicalId());
        intent.putExtra("content", t.getContent());
        intent.putExtra("name", t.getName());
        intent.putExtra("userId", t.getUserId());
        intent.putExtra("responseNum", t.getResponseNum());
        intent.putExtra("createDate", t.getCreateDate());

        mActivity.startActivity(intent);
    }

    /**
     * pageIndex starts at 1: fetchData passes 1 and getNextPage passes mCurrentPage + 1.
     */
    private void getAllTopicals(int pageIndex) {
        mIsFetchingAll = true;
        Topical.getAllTopicals(mCurrentGameId, pageIndex, PAGE_SIZE, new GetTopicalCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingAll = false;
                Util.showMessage(mActivity, exceptionMessage);
                // On failure the items already loaded stay in place and the header is shown again.
                mAdapterAll.setShowHeader(true);
                mAdapterAll.notifyDataChanged(true);
            }

            @Override
            public void onSuccess(List<Topical> topicals, int pageNum, int page, long total) {
                // Overwrites the shared paging counters. For example, with pageNum 3 and page 1 a
                // next page is marked; once page reaches 3 it is not.
                mPageCount = pageNum;
                mCurrentPage = page;
                mTotalRows = total;
                mIsFetchingAll = false;
                // Appends, so pages build up in the order they arrive; only fetchData clears the
                // list.
                mAllTopics.addAll(topicals);
                mAdapterAll.setShowHeader(true);
                mAdapterAll.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterAll.notifyDataSetChanged();
                mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")),
                        mTotalRows));
            }
        });
    }

    private void getMyTopicals(int pageIndex) {
        mIsFetchingMy = true;
        // The boolean picks the source: false here for the user's own topics, true in
        // getFriendTopicals for friends' topics.
        Topical.getUserTopicals(false, pageIndex, PAGE_SIZE, new GetTopicalCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingMy = false;
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterMy.setShowHeader(true);
                mAdapterMy.notifyDataChanged(true);
            }

            @Override
            public void onSuccess(List<Topical> topicals, int pageNum, int page, long total) {
                mPageCount = pageNum;
                mCurrentPage = page;
                mTotalRows = total;
                mIsFetchingMy = false;
                mMyTopics.addAll(topicals);
                mAdapterMy.setShowHeader(true);
                mAdapterMy.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterMy.notifyDataSetChanged();
                mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")),
                        mTotalRows));
            }
        });
    }

    private void getFriendTopicals(int pageIndex) {
        mIsFetchingFriend = true;
        // Same flow as getMyTopicals but for friends' topics, filling mFriendTopics and its
        // adapter.
        Topical.getUserTopicals(true, pageIndex, PAGE_SIZE, new GetTopicalCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingFriend = false;
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterFriend.setShowHeader(true);
                mAdapterFriend.notifyDataChanged(true);
            }

            @Override
            public void onSuccess(List<Topical> topicals, int pageNum, int page, long total) {
                mPageCount = pageNum;
                mCurrentPage = page;
                mTotalRows = total;
                mIsFetchingFriend = false;
                mFriendTopics.addAll(topicals);
                mAdapterFriend.setShowHeader(true);
                mAdapterFriend.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterFriend.notifyDataSetChanged();
                mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")),
                        mTotalRows));
            }
        });
    }

    private void deleteTopical(final int position, final List<Topical> list, final TopicalListAdapter adapter) {
        // The position must be a valid index, or list.get throws before any request is sent.
        Topical t = list.get(position);
        if (t != null) {
            // The progress dialog stays open until either callback closes it.
            mActivity.showProgressDialog(ResourcesUtil.getString("gc_deleting"));
            Topical.DeleteTopicals(t.getTopicalId(), new DeleteCallback() {

                @Override
                public void onFailure(String exceptionMessage) {
                    Util.showMessage(mActivity, mActivity.getString(ResourcesUtil
                            .getString("gc_topical_delete_failed"))
                            + exceptionMessage);
                    mActivity.closeProgressDialog();
                }

                @Override
                public void onSuccess(String resultMessage) {
                    mActivity.closeProgressDialog();
                    // Removes the entry at the index captured when the long press happened, then
                    // redraws that tab's adapter.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    Util.showMessage(mActivity, resultMessage);
                    // Lowers the shown total by one but never below 0.
                    if (mTotalRows > 0) {
                        mTotalRows--;
                    }
                    mTvTotalCount.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_topic_count")),
                            mTotalRows));
                }
            });
        }
    }

    @Override
    public void fetchData() {
        // Reloads only the current tab, and does nothing while that tab already has a request
        // pending.
        if (mTopicType == 0) {
            if (!mIsFetchingAll) {
                // Clearing before the request makes page 1 replace the old contents; the header
                // stays hidden until a callback shows it again.
                mAllTopics.clear();
                mAdapterAll.setShowHeader(false);
                mAdapterAll.notifyDataSetChanged();
                getAllTopicals(1);
            }
        } else if (mTopicType == 1) {
            if (!mIsFetchingFriend) {
                mFriendTopics.clear();
                mAdapterFriend.setShowHeader(false);
                mAdapterFriend.notifyDataSetChanged();
                getFriendTopicals(1);
            }
        } else {
            if (!mIsFetchingMy) {
                mMyTopics.clear();
                mAdapterMy.setShowHeader(false);
                mAdapterMy.notifyDataSetChanged();
                getMyTopicals(1);
            }
        }
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void getNextPage() {
        // Runs only when more pages remain and the last visible row is the adapter's last row.
        // With 8 rows loaded and last visible position 7, page mCurrentPage + 1 is requested.
        if (mCurrentPage < mPageCount) {
            if (mTopicType == 0) {
                // mPosition != -1 skips the case where no row was visible, and the size check
                // avoids paging from an empty list.
                if (!mIsFetchingAll && mAdapterAll != null && mPosition != -1 && mPosition == mAdapterAll.getCount() - 1
                        && mAllTopics.size() > 0) {
                    // 获取下一页. 上一页存在
                    getAllTopicals(mCurrentPage + 1);
                }

            } else if (mTopicType == 2) {
                if (!mIsFetchingMy && mAdapterMy != null && mPosition != -1 && mPosition == mAdapterMy.getCount() - 1
                        && mMyTopics.size() > 0) {
                    // 获取下一页. 上一页存在
                    getMyTopicals(mCurrentPage + 1);
                }

            } else if (mTopicType == 1) {
                if (!mIsFetchingFriend && mAdapterFriend != null && mPosition != -1
                        && mPosition == mAdapterFriend.getCount() - 1 && mFriendTopics.size() > 0) {
                    // 获取下一页. 上一页存在  
                    getFriendTopicals(mCurrentPage + 1);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 所有项都可见时尝试加载下一页
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            // 获取到底部item index
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // When scrolling stops, busy is cleared and the rows are redrawn, then the last visible
        // row is checked for paging.
        case OnScrollListener.SCROLL_STATE_IDLE:
            // -----------对滑动状态为空闲时作处理------------------------------  
            updateAdapterState(false);
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            // The adapter is marked busy while the list moves; it is only redrawn again once
            // scrolling stops.
            updateAdapterState(true);
            break;
        }
    }

    /**
     * Passes the scroll state to the current tab's adapter only; when state is false the adapter
     * is also notified so its rows redraw.
     */
    private void updateAdapterState(boolean state) {
        switch (mTopicType) {
        case 0:
            mAdapterAll.setBusy(state);
            if (!state) {
                mAdapterAll.notifyDataSetChanged();
            }
            break;
        case 1:
            mAdapterFriend.setBusy(state);
            if (!state) {
                mAdapterFriend.notifyDataSetChanged();
            }
            break;
        case 2:
            mAdapterMy.setBusy(state);
            if (!state) {
                mAdapterMy.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void release() {
        // Empties all three lists and releases every adapter, whichever tab is showing.
        mAllTopics.clear();
        mMyTopics.clear();
        mFriendTopics.clear();
        mAdapterMy.release();
        mAdapterFriend.release();
        mAdapterAll.release();
    }
}
