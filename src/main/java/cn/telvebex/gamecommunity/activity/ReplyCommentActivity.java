/*
 * Shows one comment (author, icon, date, text) and sends a reply to it under its topic. The
 * screen's data comes from intent extras read in onCreate. initControl binds the views, fills them
 * and sets the click handlers. The text sent is the field's "reply to …:" hint followed by what
 * the user typed, and a successful send closes the screen with a result code.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.ReplyTopical;
import cn.telvebex.gamecommunity.resource.ReplyTopical.ReplyTopicalCallback;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.Date;

public class ReplyCommentActivity extends BaseActivity {

	private ImageView mIvIcon;
	private TextView mTvName;
	private TextView mTvDate;
	private TextView mTvContent;

	private EditText mEtReply;
	private Button mBtnReply;
	private Button mBtnCancel;

	private String mTopicalId;
	/**
	 * Id of the comment being replied to, sent alongside the topic id.
	 */
	private String mReplyId;//回复主题id
	private String mUserName;
	private String mUserId;
	private Date mReplyDate;
	private String mReplyContent;

	/**
	 * Holds only the text the user typed; the hint prefix is added separately when the reply is
	 * built.
	 */
	private String mNewContent;// 新回复内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayout("gc_activity_reply_comment"));
		Intent intent = getIntent();
		if (intent != null) {
			mTopicalId = intent.getStringExtra("topicalId");
			mReplyId = intent.getStringExtra("replyTopicalId");
			mUserName = intent.getStringExtra("userName");
			mUserId = intent.getStringExtra("userId");
			// The reply date arrives as a Serializable extra and is cast to Date.
			mReplyDate = (Date) intent.getSerializableExtra("reply_date");
			mReplyContent = intent.getStringExtra("content");
			initControl();
		}
		// The same "reply to" format string serves as both the title and the reply field's hint.
		initTitle(String.format(getString(ResourcesUtil.getString("gc_reply_who")), mUserName));
	}

	public void initControl() {

		mIvIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvUserIcon"));
		mTvName = (TextView) findViewById(ResourcesUtil.getId("gcTvUserName"));
		mTvDate = (TextView) findViewById(ResourcesUtil.getId("gcTvReplyTime"));
		mTvContent = (TextView) findViewById(ResourcesUtil.getId("gcTvReplyContent"));
		mEtReply = (EditText) findViewById(ResourcesUtil.getId("gcEdtContent"));
		mBtnReply = (Button) findViewById(ResourcesUtil.getId("gcBtnReply"));
		mBtnCancel = (Button) findViewById(ResourcesUtil.getId("gcBtnCancel"));

		// Starts with the default user image and swaps in the stored profile picture only if the
		// user is found in the local database with profile bytes.
		mIvIcon.setBackgroundResource(Const.IMG_USER);
		if (!TextUtils.isEmpty(mUserId)){
			User user = DBHelper.getHelper(ReplyCommentActivity.this).getUserById(mUserId);
			if (user != null && user.getProfileBlob() != null) {
				mIvIcon.setImageBitmap(Util.getBitmapFromBytes(user.getProfileBlob()));
			}
		}
		mTvName.setText(mUserName);
		mTvDate.setText(Const.DATE_SHORT.format(mReplyDate));
		mTvContent.setText(mReplyContent);
		mEtReply.setHint(String.format(getString(ResourcesUtil.getString("gc_reply_who")), mUserName) + ":");

		mBtnReply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mNewContent = mEtReply.getText().toString();
				// The hint, such as "reply to name:", is put before the typed text, so the server
				// receives the mention as part of the content.
				String content = mEtReply.getHint() + mNewContent;

				// Checks only the typed part, because the hint prefix is never empty.
				if (TextUtils.isEmpty(mNewContent) || TextUtils.isEmpty(mNewContent.trim())) {
					Util.showMessage(ReplyCommentActivity.this, ResourcesUtil.getString("gc_reply_need_content"));
					return;
				}

				// The button stays disabled until a callback runs, which stops a second send while
				// the first is pending.
				mBtnReply.setEnabled(false);
				showProgressDialog(ResourcesUtil.getString("gc_processing"));
				ReplyTopical.replyTopical(mTopicalId, mReplyId, content, new ReplyTopicalCallback() {

					@Override
					public void onSuccess(String message) {
						closeProgressDialog();
						mBtnReply.setEnabled(true);
						Util.showMessage(ReplyCommentActivity.this, message);
						// Result code 14 tells the calling screen that a reply was posted before
						// this screen closes.
						setResult(14);
						finish();
					}

					@Override
					public void onFailure(String exceptionMessage) {
						Util.showMessage(ReplyCommentActivity.this, exceptionMessage);
						closeProgressDialog();
						mBtnReply.setEnabled(true);
					}
				});
			}
		});
		mBtnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel clears the field and closes the screen without setting a result.
				mEtReply.setText("");
				finish();
			}
		});
	}

	@Override
	protected void onUIResetedWhenLandscape() {
		super.onUIResetedWhenLandscape();
		// 重绘界面
		String savedContent = mEtReply.getText().toString();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), 0);// 隐藏软键盘
		initControl();
		mEtReply.setText(savedContent);
	}

	@Override
	protected void onUIResetedWhenPortrait() {
		super.onUIResetedWhenPortrait();
	}
}
