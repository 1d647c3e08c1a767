/*
 * Sends an automatic sign-in text message when confirm is pressed, provided a SIM card is
 * available, and reports the outcome. While the send is pending a progress dialog is shown and the
 * button is disabled. Each of the three outcomes (sent, failed, timed out after 15000 ms) closes
 * the dialog and re-enables the button, and only success closes the screen. The back button just
 * finishes the activity.
 */
package cn.telvebex.gamecommunity.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.sms.SmsSendCallback;
import cn.telvebex.gamecommunity.sms.SmsUtils;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class UserRegisterActivity extends BaseActivity
{

  private Button mBtnConfirm;
  private Button mBtnBack;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // requestFeature must come before setContentView; Android throws if the content is already
    // set.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    setContentView(ResourcesUtil.getLayout("gc_activity_register"));
    initTitle(getString(ResourcesUtil.getString("gc_register_find_pwd")));
    initControl();
  }

  private void initControl()
  {
    mBtnConfirm = (Button) findViewById(ResourcesUtil.getId("gcBtnOK"));
    mBtnConfirm.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        // Without a SIM nothing is sent and the button stays enabled.
        if (!Util.isSimcardAvailable(UserRegisterActivity.this)) {
          Util.showMessage(UserRegisterActivity.this, ResourcesUtil.getString("gc_error_no_sim_card"));
        } else {
          showProgressDialog(ResourcesUtil.getString("gc_processing"));
          // Disabled so a second tap cannot start another send while one is pending.
          mBtnConfirm.setEnabled(false);
          // The message body is the app key followed by "|smsAutoLogin", sent to the fixed number
          // passed below.
          String appkey = GameCommunityMain.getInstance().getAppKey();
          // 发送自动登录短信，超时15秒
          SmsUtils.sendMessage(UserRegisterActivity.this, "1060000000", appkey + "|smsAutoLogin", new SmsSendCallback(UserRegisterActivity.this) {

            @Override
            public void onSendSuccess(String phoneNum, String message)
            {
              closeProgressDialog();
              mBtnConfirm.setEnabled(true);
              Util.showMessage(UserRegisterActivity.this, ResourcesUtil.getString("gc_register_user_ok"));
              // Success closes the screen after showing the message.
              finish();
            }

            @Override
            public void onSendFailure(String phoneNum, String message)
            {
              closeProgressDialog();
              mBtnConfirm.setEnabled(true);
              Util.showMessage(UserRegisterActivity.this, ResourcesUtil.getString("gc_register_user_failure"));
            }

            @Override
            public void onTimeout()
            {
              closeProgressDialog();
              mBtnConfirm.setEnabled(true);
              // Only the timeout path also resets the button background.
              mBtnConfirm.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_bg_button_mid"));
              Util.showMessage(UserRegisterActivity.this, ResourcesUtil.getString("gc_register_user_time_out"));
            }
          }, 15000);
        }
      }
    });

    mBtnBack = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));
    mBtnBack.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
  }

  @Override
  protected void onUIResetedWhenLandscape()
  {
    super.onUIResetedWhenLandscape();
    // Rebinds both buttons and their listeners to the reset views.
    initControl();
  }

  @Override
  protected void onUIResetedWhenPortrait()
  {
    super.onUIResetedWhenPortrait();
  }
}
