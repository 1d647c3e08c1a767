/*
 * Shows the signed-in user's profile (avatar, name, region, level, city, province, title and
 * experience percent) and lets the user rename themselves inline or open the medal picker. All
 * values come from the shared current-user object, taken once when the activity is built. onCreate
 * reads the intent extras before initControl, and initControl runs initUserInfo first so the
 * nickname views exist before the click handlers use them. A rename toggles the nickname label
 * into an edit box and back, checks the text locally, then sends it through CurrentUser.modifyName
 * and writes the result into both name labels and the shared user. After a landscape UI reset the
 * controls are rebound and the typed nickname is restored.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.CircularProgressBar;
import cn.telvebex.gamecommunity.view.MedalView;

public class UserProfileActivity extends BaseActivity
{

  private TextView mTvChangeNick;
  private TextView mTvUserTitle, mTvName;
  private TextView mTvChangeTitle;
  private TextView mTvTitle, mTvNickName;
  private TextView mTvExperience;
  private CircularProgressBar mPbExperience;
  private EditText mEdtChange;
  /**
   * Taken from the shared instance when the activity is built; a successful rename updates the
   * labels and the shared user's name.
   */
  private CurrentUser mCurrentUser = GameCommunityMain.getInstance().getCurrentUser();
  private ImageView mIcon;

  /**
   * Title passed in by the caller; when non-empty it wins over the user's stored title in
   * initUserInfo.
   */
  private String mUserTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourcesUtil.getLayout("gc_activity_profile_basicinfo"));

    Intent intent = getIntent();
    if (intent != null) {
      String title = intent.getStringExtra("title");
      // Read before initControl so initUserInfo can pick which title to display.
      mUserTitle = intent.getStringExtra("userTitle");
      initTitle(title);
    }

    // The inherited inflater must be set here because the title click handler uses it to inflate
    // the medal view.
    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    initControl();
  }

  private void initControl()
  {
    // Must run first: the nickname handler uses mTvNickName and mTvName, which are bound there.
    initUserInfo();

    mEdtChange = (EditText) findViewById(ResourcesUtil.getId("gcEdtNickName"));

    mTvChangeNick = (TextView) findViewById(ResourcesUtil.getId("gcTvChangeNick"));
    mTvChangeNick.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        // The button's own label is the mode flag: the "change" text means the label is showing,
        // any other text means the edit box is open and this click confirms.
        String flag = mTvChangeNick.getText().toString();
        if (flag.equals(getString(ResourcesUtil.getString("gc_profile_change")))) {
          mTvNickName.setVisibility(View.GONE);
          mEdtChange.setVisibility(View.VISIBLE);
          mEdtChange.setText("");
          mEdtChange.setHint(ResourcesUtil.getString("gc_profile_new_nick"));
          mEdtChange.requestFocus();
          mTvChangeNick.setText(ResourcesUtil.getString("gc_profile_affirm"));
        } else {
          final String newNick = mEdtChange.getEditableText().toString();
          mTvNickName.setVisibility(View.VISIBLE);
          mEdtChange.setVisibility(View.GONE);
          mTvChangeNick.setText(ResourcesUtil.getString("gc_profile_change"));
          // An empty entry cancels the edit and restores the current name without a request.
          if (TextUtils.isEmpty(newNick)) {
            mTvNickName.setText(mCurrentUser.getName());
          } else {
            // 新昵称不能含有空格、回车键等特殊字符
            if (newNick.indexOf(' ') > -1 || newNick.indexOf('\r') > -1 || newNick.indexOf('\n') > -1) {
              // The edit box was already hidden above, so after a rejected nickname the user must
              // tap change again to retry.
              Util.showMessage(UserProfileActivity.this, ResourcesUtil.getString("gc_friend_nickname_have_special_char"));
              return;
            }

            // 新昵称字节长度不能大于16或小于4
            byte[] newData = newNick.getBytes();
            // Counts encoded bytes, not characters; with Android's default UTF-8, two three-byte
            // characters give 6 and pass, while one gives 3 and is rejected.
            if (newData.length < 4 || newData.length > 16) {
              Util.showMessage(UserProfileActivity.this, ResourcesUtil.getString("gc_friend_modify_nick_name_error"));
              return;
            }

            // The dialog stays up until one of the two callback branches closes it.
            showProgressDialog(ResourcesUtil.getString("gc_processing"));
            CurrentUser.modifyName(newNick, new CurrentUser.UpdateInfoCallback() {

              @Override
              public void onSuccess(String successInfo)
              {
                closeProgressDialog();
                // The field label, the header name and the shared user all get the new name, so
                // later reads see it.
                mTvNickName.setText(newNick);
                mTvName.setText(newNick);
                Util.showMessage(UserProfileActivity.this, ResourcesUtil.getString("gc_friend_nickname_modified_ok"));
                GameCommunityMain.getInstance().getCurrentUser().setName(newNick);
              }

              @Override
              public void onFailure(String resultInfo)
              {
                closeProgressDialog();
                // The request's message is shown as-is; the label still shows the old name because
                // it was never changed.
                Util.showMessage(UserProfileActivity.this, resultInfo);
              }
            });
          }
        }
      }
    });

    mTvChangeTitle = (TextView) findViewById(ResourcesUtil.getId("gcTvChangeTitle"));
    mTvChangeTitle.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        // Each click inflates a new medal view with no parent and shows it as a dialog tied to
        // this activity.
        MedalView map = (MedalView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_medal"), null);
        map.setActivity(UserProfileActivity.this);
        map.initView(true);
        map.showAsDialog(UserProfileActivity.this);
      }
    });
  }

  private void initUserInfo()
  {
    // 经验初始化
    mPbExperience = (CircularProgressBar) findViewById(ResourcesUtil.getId("gcPbExperience"));
    // The bar is initialised with its layout-param width and height.
    mPbExperience.init(mPbExperience.getLayoutParams().width, mPbExperience.getLayoutParams().height);
    mTvExperience = (TextView) findViewById(ResourcesUtil.getId("gcTvExperience"));

    mIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvUserIcon"));
    User.getUserIcon(this, mCurrentUser, mIcon);

    mTvName = (TextView) findViewById(ResourcesUtil.getId("gcTvUserName"));
    mTvName.setText(mCurrentUser.getName());

    TextView tvInfo = (TextView) findViewById(ResourcesUtil.getId("gcTvUserInfo"));
    tvInfo.setText(mCurrentUser.getRegion());

    mTvUserTitle = (TextView) findViewById(ResourcesUtil.getId("gcTvUserTitle"));
    TextView tvUserLevel = (TextView) findViewById(ResourcesUtil.getId("gcTvLevel"));
    // An empty level leaves the layout's default text in place.
    if (!TextUtils.isEmpty(mCurrentUser.getLevel())) tvUserLevel.setText(mCurrentUser.getLevel());

    mTvNickName = (TextView) findViewById(ResourcesUtil.getId("gcTvNickName"));
    mTvNickName.setText(mCurrentUser.getName());

    mTvTitle = (TextView) findViewById(ResourcesUtil.getId("gcTvUserMedal"));
    String title;
    // Title choice: caller-supplied title, else the user's stored title, else the "no title"
    // string.
    if (TextUtils.isEmpty(mUserTitle)) {
      if (TextUtils.isEmpty(mCurrentUser.getUserTitle())) {
        title = getString(ResourcesUtil.getString("gc_profile_no_title"));
      } else {
        title = mCurrentUser.getUserTitle();
      }
    } else {
      title = mUserTitle;
    }
    // The same text goes to both the medal label and the header title, as in updateUserTitle.
    mTvTitle.setText(title);
    mTvUserTitle.setText(title);

    TextView tvLevel = (TextView) findViewById(ResourcesUtil.getId("gcTvUserLevel"));
    tvLevel.setText(mCurrentUser.getLevel());
    TextView tvCity = (TextView) findViewById(ResourcesUtil.getId("gcTvUserCity"));
    tvCity.setText(mCurrentUser.getCity());
    TextView tvProvince = (TextView) findViewById(ResourcesUtil.getId("gcTvUserProvince"));
    tvProvince.setText(mCurrentUser.getProvince());

    mPbExperience.setProgress(mCurrentUser.getCurrentExp());
    mPbExperience.setMax(mCurrentUser.getLevelExp());

    // Guards against division by zero; with a max of 0 the percent text keeps its layout default.
    // Integer math truncates: 37 of 120 gives 3700 / 120 = 30%.
    if (mPbExperience.getMax() > 0) {
      int num = 100 * mPbExperience.getProgress() / mPbExperience.getMax();
      mTvExperience.setText(String.valueOf(num) + "%");
    }
  }

  /**
   * Sets both title labels only; the shared user's stored title is not changed here.
   */
  public void updateUserTitle(String userTitle)
  {
    mTvTitle.setText(userTitle);
    mTvUserTitle.setText(userTitle);
  }

  @Override
  protected void onUIResetedWhenLandscape()
  {
    super.onUIResetedWhenLandscape();
    // The typed nickname is saved before initControl rebinds the views and written back
    // afterwards.
    String input = mEdtChange.getText().toString();
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mEdtChange.getWindowToken(), 0);

    // This also reruns initUserInfo, refilling the labels from the shared user and attaching new
    // click listeners.
    initControl();
    mEdtChange.setText(input);
  }

  @Override
  protected void onUIResetedWhenPortrait()
  {
    super.onUIResetedWhenPortrait();
  }
}
