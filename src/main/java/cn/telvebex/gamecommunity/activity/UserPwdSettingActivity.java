/*
 * Lets the signed-in user change their password. The save button checks the three fields locally
 * in a fixed order, stops at the first failure with its own message, and only when every check
 * passes sends the old and new passwords through CurrentUser.modifyPwd behind a progress dialog.
 * The stored password is read each time initControl binds the button. A landscape UI reset rebinds
 * the views and restores what was typed.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class UserPwdSettingActivity extends BaseActivity
{

  private EditText mEdtOld;
  private EditText mEdtNew;
  private EditText mEdtAffirm;
  private Button mBtnSave;
  /**
   * Typed as User, so only User methods such as getPassword are used on it.
   */
  private User mCurrentUser = GameCommunityMain.getInstance().getCurrentUser();

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourcesUtil.getLayout("gc_activity_profile_change_password"));

    Intent intent = getIntent();
    if (intent != null) {
      String title = intent.getStringExtra("title");
      initTitle(title);
    }
    initControl();
  }

  private void initControl()
  {
    mEdtOld = (EditText) findViewById(ResourcesUtil.getId("gcEdtOld"));
    mEdtNew = (EditText) findViewById(ResourcesUtil.getId("gcEdtNew"));
    mEdtAffirm = (EditText) findViewById(ResourcesUtil.getId("gcEdtAffirm"));

    mBtnSave = (Button) findViewById(ResourcesUtil.getId("gcBtnSavePwd"));
    // Read once when the listener is built; the new password is compared with this stored value,
    // not with the old-password field.
    final String password = mCurrentUser.getPassword();
    mBtnSave.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        final String oldPsw = mEdtOld.getText().toString();
        final String newPsw = mEdtNew.getText().toString();
        final String affirmPsw = mEdtAffirm.getText().toString();
        // 首先检查各输入框是否为空
        if (TextUtils.isEmpty(oldPsw) || TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(affirmPsw)) {
          Util.showMessage(UserPwdSettingActivity.this, ResourcesUtil.getString("gc_profile_password_null"));
          return;
        }
        // 不能将新密码设为原密码
        if (newPsw.equals(password)) {
          Util.showMessage(UserPwdSettingActivity.this, ResourcesUtil.getString("gc_profile_new_password_error"));
          return;
        }
        // 不能含有空格、回车键
        if (newPsw.indexOf(' ') > -1 || newPsw.indexOf('\r') > -1 || newPsw.indexOf('\n') > -1) {
          Util.showMessage(UserPwdSettingActivity.this, ResourcesUtil.getString("gc_login_need_avail_password"));
          return;
        }
        // 新密码长度限制
        if (newPsw.length() < 6 || newPsw.length() > 8) {
          // Length counts chars and both bounds are inclusive: "abc123" (6) passes, while "abc12"
          // (5) or any 9-char entry is rejected.
          Util.showMessage(UserPwdSettingActivity.this, ResourcesUtil.getString("gc_profile_new_password_length"));
          return;
        }
        // 两次新密码输入必须一致
        if (!newPsw.equals(affirmPsw)) {
          // Checked last, so a mismatch is only reported after the new password itself is valid.
          Util.showMessage(UserPwdSettingActivity.this, ResourcesUtil.getString("gc_profile_different_password"));
          return;
        }

        // Both callbacks close this dialog.
        showProgressDialog(ResourcesUtil.getString("gc_processing"));
        // 修改密码
        CurrentUser.modifyPwd(oldPsw, newPsw, new CurrentUser.UpdateInfoCallback() {

          @Override
          public void onSuccess(String successInfo)
          {
            closeProgressDialog();
            // After success the fields stay filled and the activity stays open.
            Util.showMessage(UserPwdSettingActivity.this, ResourcesUtil.getString("gc_profile_update_pwd_ok"));
          }

          @Override
          public void onFailure(String resultInfo)
          {
            closeProgressDialog();
            // The failure text from the request is shown unchanged.
            Util.showMessage(UserPwdSettingActivity.this, resultInfo);
          }
        });
      }
    });
  }

  @Override
  protected void onUIResetedWhenLandscape()
  {
    super.onUIResetedWhenLandscape();
    // Field text is saved because initControl re-finds the views and attaches a new listener; it
    // is written back afterwards.
    String old = mEdtOld.getText().toString();
    String newPwd = mEdtNew.getText().toString();
    String affirm = mEdtAffirm.getText().toString();
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mEdtOld.getWindowToken(), 0);
    imm.hideSoftInputFromWindow(mEdtAffirm.getWindowToken(), 0);

    // Rebinding also re-reads the stored password used in the comparison.
    initControl();
    mEdtOld.setText(old);
    mEdtNew.setText(newPwd);
    mEdtAffirm.setText(affirm);
  }

  @Override
  protected void onUIResetedWhenPortrait()
  {
    super.onUIResetedWhenPortrait();
  }
}
