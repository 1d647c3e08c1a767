/*
 * Shows the messages exchanged with one sender as a paged list and lets the user reply to that
 * sender or delete a message after confirming. Messages are loaded a page at a time into one list
 * that is shared with the adapter, so every change to that list is followed by an adapter notify.
 * A busy flag lets only one page request run at a time. A refresh on resume or after a reply
 * empties the list and reloads page 1, and scrolling to the last row asks for the next page while
 * more pages remain.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.MessageListAdapter;
import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.resource.Message.DeleteCallback;
import cn.telvebex.gamecommunity.resource.Message.ReceiveCallback;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnScrollListener so the list can ask for the next page when the user reaches its end.
 */
public class MessageSessionListActivity extends BaseActivity implements OnScrollListener {
	
	/**
	 * Number of messages asked for in each page request.
	 */
	private static final int PAGE_SIZE = 10;
	
	private String mMsgFromId;
	private String mMsgFrom;
    private ListView mLvMessages;
    private EditText mEdtReply;
    private Button mBtnReply;
    
	private MessageListAdapter mAdapterMessage;
	private List<Message> mMessages;
	/**
	 * Set when a page request starts and cleared in both of its callbacks, so refreshes and
	 * next-page loads do nothing while a request is running.
	 */
	private boolean mIsFetchingData;
	
	public MessageSessionListActivity() {
		mMessages = new ArrayList<Message>();
		mIsFetchingData = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayout("gc_activity_message_session_list"));
		Intent intent = getIntent();
		// Views are bound only when an intent is present, but the title below is always set, using
		// the sender name taken from the intent.
		if (intent != null) {
			mMsgFromId = intent.getStringExtra("messagefromId");
			mMsgFrom = intent.getStringExtra("messageFrom");

			initControl();
		}
		initTitle(String.format(getString(ResourcesUtil.getString("gc_message_session")), mMsgFrom));
	}

	/**
	 * Binds the views and builds a new adapter over the same mMessages list, so running it again
	 * after a layout change keeps the messages already loaded.
	 */
	private void initControl() {
		mEdtReply = (EditText) findViewById(ResourcesUtil.getId("gcEdtReply"));
        mBtnReply = (Button) findViewById(ResourcesUtil.getId("gcBtnReply"));
        
        mBtnReply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				replyMessage();
			}
		});

        mAdapterMessage = new MessageListAdapter(MessageSessionListActivity.this);
		mAdapterMessage.setItems(mMessages);
		mAdapterMessage.setShowCount(false);

		mLvMessages = (ListView) findViewById(ResourcesUtil.getId("gcLvMessages"));
		mLvMessages.setAdapter(mAdapterMessage);
		mLvMessages.setOnScrollListener(MessageSessionListActivity.this);
		mLvMessages.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				// Position comes from the list itself; a null item just consumes the long press
				// without showing the dialog.
				Message msg = (Message) parent.getItemAtPosition(position);
				if (msg == null) {
					return true;
				}
				Util.showConfirmDialog(
						MessageSessionListActivity.this,
						MessageSessionListActivity.this.getString(ResourcesUtil
								.getString("gc_message_confirm_delete")),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteMessage(position);
							}
						}, null);
				// Returns false after showing the dialog, so the long press is not reported as
				// consumed.
				return false;
			}
		});
	}
	
	/**
	 * Blank or whitespace-only text is rejected before sending. The button stays disabled until a
	 * callback runs, which stops a second send while the first is pending.
	 */
	private void replyMessage() {
		final String content = mEdtReply.getText().toString();
		
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			Util.showMessage(MessageSessionListActivity.this,
					ResourcesUtil.getString("gc_message_alert_need_content"));
			return;
		}

		mBtnReply.setEnabled(false);
		showProgressDialog(ResourcesUtil.getString("gc_processing"));
		Message.sendMessage(mMsgFromId, content, new Message.SendCallback() {

			@Override
			public void onSuccess(String message) {
				closeProgressDialog();
				mBtnReply.setEnabled(true);
				mEdtReply.setText("");
				// Reloads from page 1 so the sent message shows in the session.
				refresh();
				Util.showMessage(MessageSessionListActivity.this, message);
			}

			@Override
			public void onFailure(String exceptionMessage) {
				Util.showMessage(MessageSessionListActivity.this, exceptionMessage);
				closeProgressDialog();
				mBtnReply.setEnabled(true);
			}
		});
	}
	
	/**
	 * Takes the index from the long press. On success, the same index is removed locally, so the
	 * list is not fetched again.
	 */
	private void deleteMessage(final int position) {
		Message msg = mMessages.get(position);
		if (msg != null) {
			showProgressDialog(ResourcesUtil.getString("gc_processing"));
			Message.deleteMessage(msg.getMessageId(), new DeleteCallback() {

				@Override
				public void onSuccess(String message) {
					closeProgressDialog();
					mMessages.remove(position);
					mAdapterMessage.notifyDataSetChanged();
					Util.showMessage(MessageSessionListActivity.this, message);
					// Result code 2 tells the calling screen that a message was deleted.
					setResult(2);
				}

				@Override
				public void onFailure(String exceptionMessage) {
					Util.showMessage(MessageSessionListActivity.this, exceptionMessage);
					closeProgressDialog();
				}
			});
		}
	}
	
	@Override
	public void onResume() {

		super.onResume();
		this.refresh();
	}
	
	/**
	 * Adds the fetched page to the list and does not replace it. The adapter shows a next-page row
	 * while the current page is lower than the page count; with 3 pages and current page 1, that
	 * row is shown.
	 */
	private void getMessageSession(int pageIndex){

		mIsFetchingData = true;
		Message.getMessageSession(mMsgFromId, pageIndex, PAGE_SIZE, new ReceiveCallback() {
			
			@Override
			public void onSuccess(List<Message> messages, int pageCount, int currentPage) {
				mPageCount = pageCount;
				mCurrentPage = currentPage;
				mIsFetchingData = false;
				mMessages.addAll(messages);
				mAdapterMessage.setShowHeader(true);
				mAdapterMessage.setHasNextPage(mCurrentPage < mPageCount);
				mAdapterMessage.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(String message) {
				Util.showMessage(MessageSessionListActivity.this, message);
				mAdapterMessage.setShowHeader(true);
				// On failure the header is shown again, so the list does not stay in its loading
				// state.
				mAdapterMessage.notifyDataChanged(true);
				mIsFetchingData = false;
			}
		});
	}
	
	private void refresh() {
		this.fetchData();
	}

	/**
	 * Skipped while a request is running. Otherwise it empties the list, hides the header and
	 * loads page 1.
	 */
	private void fetchData() {
		if (!mIsFetchingData) {
			mMessages.clear();
			mAdapterMessage.setShowHeader(false);
			mAdapterMessage.notifyDataSetChanged();
			getMessageSession(1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when all rows fit on screen, so short lists can still load more without being
		// scrolled; getNextPage filters the repeated calls.
		if (visibleItemCount == totalItemCount && totalItemCount > 1) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState){
		  // The adapter is marked busy during fling or touch scrolling and cleared when idle, then
		  // redrawn. A next page is tried once scrolling stops.
		  case OnScrollListener.SCROLL_STATE_IDLE:
			  mAdapterMessage.setBusy(false);
			  mAdapterMessage.notifyDataSetChanged();
			  mPosition = view.getLastVisiblePosition();
			  getNextPage();
		      break;
		  case OnScrollListener.SCROLL_STATE_FLING:
		  case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			  mAdapterMessage.setBusy(true);
		      break;
		}
	}

	private void getNextPage() {
		// Loads the next page only when no request is running, more pages exist and the last
		// visible row is the adapter's last row. For example, with 10 rows, position 9 asks for
		// page mCurrentPage + 1.
		if (!mIsFetchingData && mCurrentPage < mPageCount && mAdapterMessage != null && mPosition != -1 && mPosition == mAdapterMessage.getCount() - 1 && mMessages.size() > 0) {
			getMessageSession(mCurrentPage + 1);
		}
	}

	@Override
	protected void onUIResetedWhenLandscape() {
		super.onUIResetedWhenLandscape();
		// 重绘界面
		String savedContent = mEdtReply.getText().toString();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdtReply.getWindowToken(), 0);// 隐藏软键盘
		initControl();
		mEdtReply.setText(savedContent);
		mAdapterMessage.setShowHeader(true);
		mAdapterMessage.notifyDataSetChanged();
	}

	@Override
	protected void onUIResetedWhenPortrait() {
		super.onUIResetedWhenPortrait();
	}
	
	@Override
	public void release() {
		// Empties the shared message list and lets the adapter release its resources.
		mMessages.clear();
		mAdapterMessage.release();
	}
}
