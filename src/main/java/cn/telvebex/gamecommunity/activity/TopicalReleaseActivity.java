/*
 * Lets the user write and publish a new topic. The submit button rejects empty or whitespace-only
 * text; otherwise it sends the text with Topical.ReleaseTopicals and, on success, finishes with
 * result code 5 for the caller. The back button clears the field and finishes without setting a
 * result.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

/**
 * 发布专题
 */
public class TopicalReleaseActivity extends BaseActivity {

    private EditText mEtContent;
    private Button mBtnRelease, mBtnReturn;
    /**
     * Holds the text from the most recent submit tap; it is read again from the field on every
     * tap.
     */
    private String mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_topical_release"));
        initTitle(getString(ResourcesUtil.getString("gc_new_topic")));
        initControl();
    }

    public void initControl() {
        mEtContent = (EditText)findViewById(ResourcesUtil.getId("gcEdtContent"));
        mBtnRelease = (Button)findViewById(ResourcesUtil.getId("gcBtnSubmit"));
        mBtnRelease.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mContent = mEtContent.getText().toString();
                // trim() catches input such as three spaces, which isEmpty alone would accept.
                if (TextUtils.isEmpty(mContent) || TextUtils.isEmpty(mContent.trim())) {
                    Util.showMessage(TopicalReleaseActivity.this, ResourcesUtil.getString("gc_comment_need_content"));
                } else {
                    // The button stays disabled until a callback runs, so the same topic cannot be
                    // sent twice while a request is pending.
                    mBtnRelease.setEnabled(false);
                    showProgressDialog(ResourcesUtil.getString("gc_processing"));
                    // The first argument is passed as null; only the content is supplied.
                    Topical.ReleaseTopicals(null, mContent, new Topical.ReleaseTopicalCallback() {

                        @Override
                        public void onFailure(String exceptionMessage) {
                            Util.showMessage(TopicalReleaseActivity.this, exceptionMessage);
                            closeProgressDialog();
                            mBtnRelease.setEnabled(true);
                        }

                        @Override
                        public void onSuccess(String resultMessage) {
                            closeProgressDialog();
                            mBtnRelease.setEnabled(true);
                            Util.showMessage(TopicalReleaseActivity.this, resultMessage);
                            // Result code 5 lets the calling screen know a topic was published.
                            setResult(5);
                            finish();
                        }
                    });
                }
            }
        });

        mBtnReturn = (Button)findViewById(ResourcesUtil.getId("gcBtnBack"));
        mBtnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mEtContent.setText("");
                finish();
            }
        });
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // The text is saved before initControl looks the views up again and reattaches the
        // listeners, then written back into the new field.
        String savedContent = mEtContent.getText().toString();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(mEtContent.getWindowToken(), 0);
        initControl();
        mEtContent.setText(savedContent);
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }

}
