/*
 * Composes a share of a game addressed to chosen users and sends it through Game.share. onCreate
 * takes the game id, name and detail URL from the Intent, falling back to the current game id and
 * the app name. initControl fills a missing URL from the DBHelper cache or, failing that, from
 * Game.getGameInfo, whose reply redraws the title and caches the game. Tapping the recipient field
 * opens SearchUserActivity with request code 11, and the ids and names it returns must be present
 * before the share button sends anything.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

/**
 * 创建分享
 */
public class ShareCreateActivity extends BaseActivity {

    /**
     * mIdsShareTo is what gets sent with the share; mNamesShareTo only fills the recipient field.
     */
    private String mGameId, mGameName, mGameUrl, mIdsShareTo, mNamesShareTo;
    private EditText mEdtShareTo, mEdtContent;
    private TextView mTvShareTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_share_create"));
        initTitle(getString(ResourcesUtil.getString("gc_share_title")));
        // Value used when there is no Intent; the Intent branch below works it out again.
        mGameId = getCurrentGameId();
        if (getIntent() != null) {
            mGameId = getIntent().getStringExtra("gameId");
            // A missing or empty gameId falls back to the current game.
            mGameId = TextUtils.isEmpty(mGameId) ? getCurrentGameId() : mGameId;
            mGameName = getIntent().getStringExtra("gameName");
            mGameName = TextUtils.isEmpty(mGameName) ? GameCommunityMain.getInstance().getAppName() : mGameName;
            // The URL has no fallback here; an empty URL triggers the lookup in initControl.
            mGameUrl = getIntent().getStringExtra("gameUrl");
        }
        initControl();
    }

    private void initControl() {
        mEdtShareTo = (EditText)findViewById(ResourcesUtil.getId("gcEdtShareTo"));
        mEdtContent = (EditText)findViewById(ResourcesUtil.getId("gcEdtShareContent"));
        mTvShareTitle = (TextView)findViewById(ResourcesUtil.getId("gcTvShareTitle"));

        // Lookup order is the passed URL, then the cached game row, then a network request. The
        // title is drawn straight away with whatever URL is known and drawn again when the network
        // reply arrives.
        if (TextUtils.isEmpty(mGameUrl)) {
            Game cacheGame = DBHelper.getHelper(this).getGameById(mGameId);
            if (cacheGame != null && !TextUtils.isEmpty(cacheGame.getGameDetailsUrl())) {
                mGameUrl = cacheGame.getGameDetailsUrl();
            } else {
                refreshGameInfo();
            }
        }
        refreshShareTitle();

        mEdtShareTo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP, so one tap opens the picker once. Returning false lets
                // the EditText handle the touch as well. The current ids and the value 5 under
                // searchUserCount are passed to the picker.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(ShareCreateActivity.this, SearchUserActivity.class);
                    intent.putExtra("userFuncType", 1);
                    intent.putExtra("userIds", mIdsShareTo);
                    intent.putExtra("searchUserCount", 5);
                    startActivityForResult(intent, 11);
                }
                return false;
            }
        });

        final Button btnShare = (Button)findViewById(ResourcesUtil.getId("gcBtnShare"));
        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recipients are checked first, then content; the request is sent only when both
                // are set.
                if (TextUtils.isEmpty(mIdsShareTo)) {
                    Util.showMessage(ShareCreateActivity.this, ResourcesUtil.getString("gc_share_to_is_not_null"));
                } else if (TextUtils.isEmpty(mEdtContent.getText().toString())) {
                    Util.showMessage(ShareCreateActivity.this, ResourcesUtil.getString("gc_share_content_is_not_null"));
                } else {
                    // The button stays disabled until a callback runs, so a second tap cannot send
                    // the same share again.
                    btnShare.setEnabled(false);
                    showProgressDialog(ResourcesUtil.getString("gc_share_sending"));
                    Game.share(mGameId, mIdsShareTo, mEdtContent.getText().toString(), new SimpleCallback() {

                        @Override
                        public void onFailure(String exceptionMessage) {
                            closeProgressDialog();
                            btnShare.setEnabled(true);
                            Util.showMessage(ShareCreateActivity.this, exceptionMessage);
                        }

                        @Override
                        public void onSuccess(String message) {
                            closeProgressDialog();
                            btnShare.setEnabled(true);
                            // On success the form is reset, including the recipient ids, so the
                            // next share needs recipients picked again; the game stays the same.
                            mEdtShareTo.setText("");
                            mIdsShareTo = null;
                            mNamesShareTo = null;
                            mEdtContent.setText("");
                            Util.showMessage(ShareCreateActivity.this, message);
                        }
                    });
                }
            }
        });

        Button btnCancel = (Button)findViewById(ResourcesUtil.getId("gcBtnCancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 刷新分享标题
     */
    private void refreshShareTitle() {
        // Both categories are read from CommunityActivity.sCategory under these keys, and their
        // names are appended to the gc_share_content text to build a format pattern.
        Category cgShareGame = CommunityActivity.sCategory.get("AlertInfoType1");
        Category cgShareGameDetail = CommunityActivity.sCategory.get("AlertInfoType2");
        if (TextUtils.isEmpty(mGameUrl)) {
            String shareTitle = getString(ResourcesUtil.getString("gc_share_content")) + cgShareGame.getName();
            // Without a URL only the game name fills the pattern; with a URL, the name and URL
            // fill the first and second placeholders in turn.
            mTvShareTitle.setText(String.format(shareTitle, mGameName));
        } else {
            String shareTitle = getString(ResourcesUtil.getString("gc_share_content")) + cgShareGame.getName() + cgShareGameDetail.getName();
            mTvShareTitle.setText(String.format(shareTitle, mGameName, mGameUrl));
        }
    }

    /**
     * 刷新游戏信息
     */
    private void refreshGameInfo() {
        Game.getGameInfo(mGameId, new Game.LoadCallback() {

            @Override
            public void onSuccess(Game result) {
                // A null result keeps the current URL but still redraws the title.
                mGameUrl = result != null ? result.getGameDetailsUrl() : mGameUrl;
                refreshShareTitle();
                if (result != null) {
                    DBHelper.getHelper(ShareCreateActivity.this).saveGame(result);
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(ShareCreateActivity.this, exceptionMessage);
                // A failed lookup closes the screen instead of leaving the share form open.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 11 with data is accepted; the request code is not checked.
        if (resultCode == 11 && data != null) {
            mIdsShareTo = data.getStringExtra("userIds");
            mNamesShareTo = data.getStringExtra("userNames");
            mEdtShareTo.setText(mNamesShareTo);
            // Places the cursor after the last character of the names.
            mEdtShareTo.setSelection(mNamesShareTo.length());
        }
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // The typed recipient text and content are saved before initControl looks the views up
        // again, then written back. mIdsShareTo is a field, so the chosen ids are kept.
        String savedReceiver = mEdtShareTo.getText().toString();
        String savedReason = mEdtContent.getText().toString();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for both fields before the views are rebuilt.
        imm.hideSoftInputFromWindow(mEdtShareTo.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEdtContent.getWindowToken(), 0);
        initControl();
        mEdtShareTo.setText(savedReceiver);
        mEdtContent.setText(savedReason);
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }

}
