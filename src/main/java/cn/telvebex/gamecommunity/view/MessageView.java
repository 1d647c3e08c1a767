/*
 * Shows the user's message sessions and the system messages in one ListView. A two-tab TabView
 * switches between them by swapping in a separate adapter and list for each tab. Tab 0 rows open
 * the conversation with that sender and can be deleted by long press, while a tap on a tab 1 row
 * does nothing. Each tab has its own in-flight flag, but both write the inherited page counters,
 * so the counters describe the tab that last loaded a page. Reaching the last row, or a list short
 * enough to fit on screen, makes getNextPage request one more page of PAGE_SIZE items.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.MessageSendActivity;
import cn.telvebex.gamecommunity.activity.MessageSessionListActivity;
import cn.telvebex.gamecommunity.adapter.MessageListAdapter;
import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MessageView extends BaseView implements AbsListView.OnScrollListener {

    /**
     * Items requested per page on both tabs.
     */
    private static final int PAGE_SIZE = 8;

    private LinearLayout mLnlCreateMessage;
    private ListView mLvMessages;
    private MessageListAdapter mAdapterMy;
    private MessageListAdapter mAdapterSystem;
    /**
     * 0 is the personal sessions tab and 1 the system messages tab; click, scroll, paging and
     * fetch logic all branch on it.
     */
    private int mTabIndex = 0;

    private List<Message> mMessagesMy = new ArrayList<Message>();
    private List<Message> mMessagesSystem = new ArrayList<Message>();

    /**
     * Separate guards for each tab, so a fetch or next-page request on one tab is skipped while
     * that tab's previous request is still running.
     */
    private boolean mIsFetchingMy = false;
    private boolean mIsFetchingSystem = false;

    public MessageView(Context context) {
        super(context);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        mAdapterMy = new MessageListAdapter(mActivity);
        mAdapterSystem = new MessageListAdapter(mActivity);

        mLvMessages = (ListView) findViewById(ResourcesUtil.getId("gcLvMessages"));
        // This view is the scroll listener, and scroll events drive paging through getNextPage.
        mLvMessages.setOnScrollListener(this);
        mLvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = (Message) parent.getItemAtPosition(position);
                if (message != null) {
                    // Only personal sessions open a detail screen.
                    if (mTabIndex == 0) {
                        Intent intent = new Intent(mActivity, MessageSessionListActivity.class);
                        intent.putExtra("messagefromId", message.getMessageFromId());
                        intent.putExtra("messageFrom", message.getMessageFrom());
                        // Started for result, so the result returns to the hosting activity under
                        // request code 12, not to this view.
                        mActivity.startActivityForResult(intent, 12);
                    }
                }
            }
        });

        mLvMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                boolean result = true;
                final Message item = (Message) parent.getItemAtPosition(position);
                if (item != null) {
                    if (mTabIndex == 0) {
                        // ResourcesUtil.getString yields a resource id here, which
                        // Context.getString turns into text. The delete runs only from the confirm
                        // listener.
                        Util.showConfirmDialog(mContext, mContext.getString(ResourcesUtil.getString("gc_message_confirm_delete")),
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        deleteMessageSession(position);
                                                    }
                                                }, null);
                    }
                    // The long press is consumed on the personal tab and when no item is under it.
                    // On the system tab it returns false, so the event is not consumed.
                    result = (mTabIndex == 0);
                } else {
                    result = true;
                }

                return result;
            }

        });

        Button btnCreateMessage = (Button) findViewById(ResourcesUtil.getId("gcBtnCreateMessage"));
        btnCreateMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MessageSendActivity.class));
            }
        });

        TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        // Label ids are given in tab order, so indices 0 and 1 match the listeners below and
        // mTabIndex.
        tabView.initView(new int[] { ResourcesUtil.getString("gc_message_my"), ResourcesUtil.getString("gc_message_system") });
        tabView.setListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTabIndex = 0;
                // A tab switch rebinds the list to that tab's adapter, releases the other adapter
                // and refetches from page 1 through refresh.
                mAdapterMy.setItems(mMessagesMy);
                mAdapterMy.setShowCount(true);
                mLvMessages.setAdapter(mAdapterMy);
                mAdapterSystem.release();
                refresh();
            }
        });

        tabView.setListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTabIndex = 1;
                mAdapterSystem.setItems(mMessagesSystem);
                mAdapterSystem.setShowCount(false);
                mLvMessages.setAdapter(mAdapterSystem);
                mAdapterMy.release();
                refresh();
            }
        });

        // Clicking tab 0 from code runs its listener, which attaches the first adapter and starts
        // the first fetch; until then the ListView has no adapter.
        tabView.click(0);
    }

    private void getMyMessages(int pageIndex) {
        mIsFetchingMy = true;
        Message.receiveMessages(pageIndex, PAGE_SIZE, new Message.ReceiveCallback() {

            @Override
            public void onSuccess(List<Message> messages, int pageCount, int currentPage) {
                // These counters are shared by both tabs, and the last successful request sets
                // them. For example, currentPage 2 of pageCount 3 sets hasNextPage to true.
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingMy = false;
                mMessagesMy.addAll(messages);
                mAdapterMy.setShowHeader(true);
                mAdapterMy.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterMy.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // On failure the page counters keep their previous values.
                mAdapterMy.setShowHeader(true);
                mAdapterMy.notifyDataChanged(true);
                Util.showMessage(mActivity, exceptionMessage);
                mIsFetchingMy = false;
            }
        });
    }

    private void getSystemMessage(int pageIndex) {
        mIsFetchingSystem = true;
        Message.getSystemMessages(pageIndex, PAGE_SIZE, new Message.ReceiveCallback() {
            @Override
            public void onFailure(String exceptionMessage) {
                mAdapterSystem.setShowHeader(true);
                mAdapterSystem.notifyDataChanged(true);
                Util.showMessage(mActivity, exceptionMessage);
                mIsFetchingSystem = false;
            }

            @Override
            public void onSuccess(List<Message> messages, int pageCount, int currentPage) {
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingSystem = false;
                mMessagesSystem.addAll(messages);
                mAdapterSystem.setShowHeader(true);
                mAdapterSystem.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterSystem.notifyDataSetChanged();
            }
        });
    }

    private void deleteMessageSession(final int position) {
        // position is the row index from the long press, used directly as an index into
        // mMessagesMy.
        final Message item = mMessagesMy.get(position);
        if (item != null) {
         // show progress dialog
            mActivity.showProgressDialog(ResourcesUtil.getString("gc_processing"));
            Message.deleteMessageSession(item.getMessageFromId(), new Message.DeleteCallback() {

                @Override
                public void onSuccess(String message) {
                    mActivity.closeProgressDialog();
                    // Removes the entry at the same index captured when the long press happened.
                    mMessagesMy.remove(position);
                    mAdapterMy.notifyDataSetChanged();
                    Util.showMessage(mActivity, message);
                }

                @Override
                public void onFailure(String exceptionMessage) {
                    Util.showMessage(mActivity, exceptionMessage);
                    mActivity.closeProgressDialog();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when every row fits on screen, so a short first page still triggers paging. With 3
        // rows all visible, visibleItemCount 3 equals totalItemCount 3. A single-row list is
        // excluded.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                if (mTabIndex == 0) {
                    // Only the personal adapter tracks the busy state; clearing it and notifying
                    // redraws the rows once scrolling stops.
                    mAdapterMy.setBusy(false);
                    mAdapterMy.notifyDataSetChanged();
                }
                // Records the last visible row so getNextPage can tell whether the end of the list
                // is on screen.
                mPosition = view.getLastVisiblePosition();
                getNextPage();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (mTabIndex == 0) {
                    mAdapterMy.setBusy(true);
                }
                break;
        }

    }

    @Override
    public void getNextPage() {
        // Paging stops after the last page. For example, currentPage 3 of pageCount 3 requests
        // nothing, while 1 of 3 requests page 2.
        if (mCurrentPage < mPageCount) {

            if (mTabIndex == 0) {
                // load the next page only once the last item is visible
                if (!mIsFetchingMy && mAdapterMy != null && mPosition != -1 && mPosition == mAdapterMy.getCount() - 1) {
                    // An empty list blocks paging, so no later page is requested before page 1 has
                    // arrived.
                    if (mMessagesMy.size() > 0) {
                        getMyMessages(mCurrentPage + 1);
                    }
                }
            } else if (mTabIndex == 1) {
                if (!mIsFetchingSystem && mAdapterSystem != null && mPosition != -1 && mPosition == mAdapterSystem.getCount() - 1) {
                    if (mMessagesSystem.size() > 0) {
                        getSystemMessage(mCurrentPage + 1);
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void fetchData() {
        // Clears only the active tab's list, hides its header and loads page 1; this is skipped
        // while that tab already has a request running.
        if (mTabIndex == 0) {
            if (!mIsFetchingMy) {
                mMessagesMy.clear();
                mAdapterMy.setShowHeader(false);
                mAdapterMy.notifyDataSetChanged();
                getMyMessages(1);
            }
        } else if (mTabIndex == 1) {
            if (!mIsFetchingSystem) {
                mMessagesSystem.clear();
                mAdapterSystem.setShowHeader(false);
                mAdapterSystem.notifyDataSetChanged();
                getSystemMessage(1);
            }
        } else if (mTabIndex == 2) {
            mLnlCreateMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        // Both tabs are released whichever one is active.
        mMessagesMy.clear();
        mMessagesSystem.clear();
        mAdapterMy.release();
        mAdapterSystem.release();
    }

}
