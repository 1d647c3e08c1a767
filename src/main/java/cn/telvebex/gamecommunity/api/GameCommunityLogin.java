/*
 * Manages community sign-in: it picks a login route from the network state and proxy setting, runs
 * it as an asynchronous network request, and on success makes the user current, caches profile,
 * categories, modules and achievements, then replays requests queued while logged out. The routes
 * are account/password (loginByWlan), automatic registration (loginByCmwap), and a token route
 * (loginByCmnet) that reuses a saved per-SIM token or sends an SMS and polls for one on a timer.
 * The shared flag mIsLoging stops a second attempt from starting while one is in flight, and a
 * non-null mCurrentUser means logged in. Values in SyncedStore are DES-encrypted hex strings;
 * readers are completed and editors committed after use.
 */
package cn.telvebex.gamecommunity.api;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.LoginActivity;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.callback.ILogin;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.BaseRequest;
import cn.telvebex.gamecommunity.request.Client;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.request.RequestDelegate;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.resource.UserAchievement;
import cn.telvebex.gamecommunity.resource.UserToken;
import cn.telvebex.gamecommunity.response.LoginResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.sms.SmsSendCallback;
import cn.telvebex.gamecommunity.sms.SmsUtils;
import cn.telvebex.gamecommunity.sms.TelephonyMgr;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.DESUtils;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.SyncedStore;
import cn.telvebex.gamecommunity.utility.SyncedStore.Editor;
import cn.telvebex.gamecommunity.utility.SyncedStore.Reader;
import cn.telvebex.gamecommunity.utility.Util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 社区登录类，负责社区的登录
 */
public class GameCommunityLogin {

  /**
   * Milliseconds before the first token poll after the SMS is sent, and between later polls.
   */
  private static final int TOKEN_FETCH_DELAY = 8000;
  /**
   * Number of failed token fetches after which the flow falls back to the login activity.
   */
  private static final int TOKEN_FETCH_COUNT = 3;
  /**
   * Timeout in milliseconds passed to SmsUtils.sendMessage; when it expires, onTimeout is treated
   * as a send failure.
   */
  private static final int SMS_TIME_OUT = 20000;
  /**
   * Values stored under GC_SP_NEED_NETWORK_ALERT by showNetworkConfirm. "Y" logs in without
   * asking, "N" skips both the dialog and the login, and any other value shows the dialog.
   */
  private static final String AUTO_LOGIN_YES = "Y";
  private static final String AUTO_LOGIN_NO = "N";

  private Context mContext;
  /**
   * When true, the progress dialog is shown and a successful cmwap or token login opens
   * CommunityActivity. The re-login and confirm-dialog paths set it to false.
   */
  private boolean mIsRedirectToMain = true;
  /**
   * Set when LoginActivity is started, so that loginFromActivity starts it at most once until
   * something clears the flag.
   */
  private boolean mInLoginActivity = false;
  private ProgressDialog mDialog = null; // 登录进度条
  private SyncedStore mPrefs;
  private CurrentUser mCurrentUser; // 全局唯一对象，里面封装了当前登录的用户信息
  /**
   * True while a login request or SMS token exchange is in flight. While it is set, login() does
   * nothing and loginByCmnet or loginByCmwap only re-show the dialog.
   */
  private boolean mIsLoging;
  /**
   * Requests submitted during re-login. The list is created lazily by enQuequeRequests and set to
   * null after postQuequedRequests replays it.
   */
  private List<BaseRequest> mQueuedRequests;
  private ILogin mLoginDelegate;
  /**
   * Count of failed token-fetch callbacks in the current SMS round; reset by sendMsgBindToken and
   * on success.
   */
  private int mFetchUserTokenTimes = 0;
  /**
   * Polling timer created for each successful SMS send; it cancels itself once a token is known or
   * the failure limit is reached.
   */
  public Timer mSmsTimer;

  /**
   * The progress dialog is built once and reused across login attempts.
   */
  public GameCommunityLogin(Context context) {
    this.mContext = context;
    mDialog = new ProgressDialog(context);
    mDialog.setMessage(context.getString(ResourcesUtil.getString("gc_logining")));
    // 点击进度条外的空白处可取消显示
    mDialog.setCancelable(true);
  }

  /**
   * Created on first use, so every method reads and writes through the same store instance.
   */
  public SyncedStore getPrefs() {
    if (mPrefs == null) {
      mPrefs = new SyncedStore(mContext);
    }
    return mPrefs;
  }

  /**
   * Reads the serialized user, hex-decodes and DES-decrypts it, and completes the Reader even if
   * decryption throws. When the key is absent, null is passed on to Util.userFromString.
   */
  private User getLastLoggedUser() {
    String userRep = null;
    Reader r = getPrefs().read();
    try {
      String urep = r.getString("last_logged_in_user", null);
      if (urep != null) {
        userRep = DESUtils.decryptToString(DESUtils.hexStringToBytes(urep));
      }
    } finally {
      r.complete();
    }

    return Util.userFromString(userRep);
  }

  /**
   * Returns the decrypted id of the previous user, or null if none was stored. userLoggedIn uses
   * it to detect a change of account.
   */
  private String loadLastloggedUserId() {
    Reader r = getPrefs().read();
    try {
      String savedUserId = r.getString("last_logged_user_id", null);
      return (savedUserId != null) ? DESUtils.decryptToString(DESUtils
          .hexStringToBytes(savedUserId)) : null;
    } finally {
      r.complete();
    }
  }

  /**
   * Stores the full serialized user and its id, each DES-encrypted. The id key is written only for
   * a non-empty id. An exception, such as from a null id, is printed, and the caller still commits
   * the editor.
   */
  private void saveUser(Editor e, User u) {
    try {
      String encryptedUser = DESUtils.encryptToString(u.generate().getBytes("UTF-8"));
      String encryptedUserId = DESUtils.encryptToString(u.getUserId().getBytes("UTF-8"));
      e.putString("last_logged_in_user", encryptedUser);
      if (!TextUtils.isEmpty(u.getUserId())) {
        e.putString("last_logged_user_id", encryptedUserId);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Removes only the serialized user. The stored user id stays, so the next login can still
   * compare against it.
   */
  private void clearUser(Editor e) {
    e.remove("last_logged_in_user");
  }

  /**
   * If a different non-empty id logged in last time, the local database and the saved prefs are
   * wiped first. The user is then stored and committed. For a user with an id, the cached profile
   * blob is reused, or the user is inserted and the returned row id kept; then the achievement
   * sync starts and the delegate is notified. A user without an id becomes current but triggers no
   * caching or delegate call.
   */
  public void userLoggedIn(User loggedInUser) {
    Editor e = getPrefs().edit();
    String lastUserId = loadLastloggedUserId();
    // Example: last id "A" and new id "B" wipes the cache; an empty last id, or the same id, keeps
    // it.
    if (loggedInUser != null && !TextUtils.isEmpty(loggedInUser.getUserId())
        && !TextUtils.isEmpty(lastUserId) && !lastUserId.equals(loggedInUser.getUserId())) {
      // 如果当前用户的userId和上一个登录的userId不一样，则删除缓存数据
      DBHelper.getHelper(mContext).deleteData(mContext);
      clearPrefs(false);
    }
    mCurrentUser = new CurrentUser();
    mCurrentUser.shallowCopyAncestorType(loggedInUser);
    try {
      saveUser(e, loggedInUser);
    } finally {
      // Committing in finally closes the edit session even if saveUser fails.
      e.commit();
    }
    if (!TextUtils.isEmpty(mCurrentUser.getUserId())) {
      // A cached non-null profile blob replaces the one on the freshly built current user.
      User cacheUser = DBHelper.getHelper(mContext).getUserById(mCurrentUser.getUserId());
      if (cacheUser != null && cacheUser.getProfileBlob() != null) {
        mCurrentUser.setProfileBlob(cacheUser.getProfileBlob());
      } else {
        // 缓存用户信息
        mCurrentUser.setId(DBHelper.getHelper(mContext).saveUser(loggedInUser));
      }

      // 缓存用户成就列表
      getMyAchievements();

      if (getLoginDelegate() != null) {
        getLoginDelegate().userLoggedIn(mCurrentUser);
      }
    }
  }

  /**
   * Clears the stored login data, keeping the serialized user when remember-password was set. It
   * then drops the current user and notifies the delegate with the former user. Does nothing when
   * no one is logged in.
   */
  private void userLoggedOut() {
    User user = mCurrentUser;
    if (user != null) {
      User previousLocalUser = user;
      clearPrefs(previousLocalUser.isRememberPassword());
      mCurrentUser = null;
      if (getLoginDelegate() != null) {
        getLoginDelegate().userLoggedOut(previousLocalUser);
      }
    }
  }

  /**
   * Checks, in order, airplane mode, no connection and several networks at once, and shows the
   * message for the first that applies. Only when all three pass does it pick the proxy or the
   * direct token route.
   */
  public void lanuchLoginFlow() {
    if (Util.isAirplaneModeOn(mContext)) {
      Util.showMessage(mContext, ResourcesUtil.getString("gc_network_is_airplane_mode"));
    } else if (!Util.isNetworkConnected(mContext)) {
      Util.showMessage(mContext, ResourcesUtil.getString("gc_error_network"));
    } else if (Util.isMultiNetworks(mContext)) {
      Util.showMessage(mContext, ResourcesUtil.getString("gc_network_multi_networks_toast"));
    } else {
      if (GameCommunityMain.isUseProxy()) {
        loginByCmwap();
      } else {
        loginByCmnet();
      }
    }
  }

  /**
   * Hides the progress dialog and clears mIsLoging before opening the manual login screen.
   * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity.
   */
  private void loginFromActivity() {
    if (!isInLoginActivity()) {
      if (mDialog != null && mDialog.isShowing()) {
        mDialog.dismiss();
      }
      setIsLoging(false);
      setInLoginActivity(true);
      Intent i = new Intent(mContext, LoginActivity.class);
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(i);
    }
  }

  /**
   * @param rememberPassword 如果为true，则不清除用户保存的密码，在自动重新登录的时候需要
   */
  private void clearPrefs(boolean rememberPassword) {
    // "last_logged_in_user_name" is always removed; the serialized user is removed only when
    // rememberPassword is false.
    Editor e = getPrefs().edit();
    try {
      e.remove("last_logged_in_user_name");
      if (!rememberPassword) {
        clearUser(e);
      }
    } finally {
      e.commit();
    }
  }

  /**
   * Const.sSimId holds the encrypted hex IMSI, so it is decrypted to rebuild the raw-IMSI keys
   * that saveUserToken wrote.
   */
  private void clearPrefsToken() {
    Editor e = getPrefs().edit();
    try {
      String imsi = DESUtils.decryptToString(DESUtils.hexStringToBytes(Const.sSimId));
      e.remove(imsi + "_TOKEN");
      e.remove(imsi + "_IMSI");
    } finally {
      e.commit();
    }
  }

  // 重新登录过程
  public void login() {
    // Skipped if a login is running or a user is logged in. In proxy mode it always
    // auto-registers. Otherwise a saved account with a password goes through loginByWlan; without
    // one, the stored user is cleared and the full network-checked flow runs.
    Runnable r = new Runnable() {

      @Override
      public void run() {
        if (!mIsLoging && !isUserLoggedIn()) {
          // 重新登录不跳转至主界面
          setRedirectToMain(false);
          if (GameCommunityMain.isUseProxy()) {
            loginByCmwap();
          } else {
            User savedUser = getLastLoggedUser();

            if (savedUser != null && !TextUtils.isEmpty(savedUser.getAccount())
                && !TextUtils.isEmpty(savedUser.getPassword())) {
              // 当前有已保存的用户登录信息则走wlan登录接口
              loginByWlan(savedUser.getAccount(), savedUser.getPassword(), null,
                  savedUser.isRememberPassword());
            } else {
              // 清除之前保存的登录用户信息
              clearPrefs(false);
              lanuchLoginFlow();
            }
          }
        }
      }
    };
    // Posting to the main-thread handler runs the flag check and the dialog work on the UI thread,
    // whatever thread calls login().
    GameCommunityMain.getInstance().getMainThreadHandler().post(r);
  }

  /**
   * 重新登录成功后，对重新登录过程中提交的request进行处理
   */
  private void postQuequedRequests() {
    if (mQueuedRequests == null || mQueuedRequests.isEmpty()) {
      return;
    }
    // Each request is posted separately to the main-thread handler and issued later through the
    // shared Client, after the login callback has returned.
    for (final BaseRequest req : mQueuedRequests) {
      Runnable r = new Runnable() {
        @Override
        public void run() {
          ((Client) GameCommunityMain.getInstance().getClient()).makeRequest(req);
        }
      };
      GameCommunityMain.getInstance().getMainThreadHandler().post(r);
    }
    // The list is emptied and released; the next enqueue creates a new one.
    mQueuedRequests.clear();
    mQueuedRequests = null;
  }

  /**
   * 重新登录的过程中，对提交的request进行队列化管理，带分数的request进行特殊处理：只存本地最高分，即队列中有分数，只能有一个request，如果后来的request中
   * 带有分数，分提高了直接覆盖，不提高不post；同一成就只保留一个request
   */
  public void enQuequeRequests(BaseRequest req) {
    if (getQueuedRequests() == null) {
      setQueuedRequests(new ArrayList<BaseRequest>());
    }
    // 分数提交只存最高的分数
    try {
      // Example: if score "100" is queued, "150" replaces it and "80" or "100" is dropped.
      // challenge_score follows the same keep-highest rule separately. A repeated achievementId is
      // dropped, and every other request is appended.
      String thisScore = req.getArgs().getValue("score");
      String thisChallengeScore = req.getArgs().getValue("challenge_score");
      String thisAchievement = req.getArgs().getValue("achievementId");
      if (!TextUtils.isEmpty(thisScore)) {
        boolean isFind = false;

        // After a removal the method returns at once, so the loop never continues over the changed
        // list.
        for (BaseRequest request : getQueuedRequests()) {
          String oldScore = request.getArgs().getValue("score");
          if (!TextUtils.isEmpty(oldScore)) {
            isFind = true;
            if (Long.parseLong(thisScore) > Long.parseLong(oldScore)) {
              getQueuedRequests().remove(request);
              getQueuedRequests().add(req);
              return;
            }
          }
        }
        // Added only when no scored request is queued yet.
        if (isFind == false) {
          getQueuedRequests().add(req);
        }
      } else if (!TextUtils.isEmpty(thisChallengeScore)) {
        boolean isFind = false;

        for (BaseRequest request : getQueuedRequests()) {
          String oldChallengeScore = request.getArgs().getValue("challenge_score");
          if (!TextUtils.isEmpty(oldChallengeScore)) {
            isFind = true;
            if (Long.parseLong(thisChallengeScore) > Long.parseLong(oldChallengeScore)) {
              getQueuedRequests().remove(request);
              getQueuedRequests().add(req);
              return;
            }
          }
        }
        if (isFind == false) {
          getQueuedRequests().add(req);
        }

      } else if (!TextUtils.isEmpty(thisAchievement)) {
        boolean isFind = false;

        for (BaseRequest request : getQueuedRequests()) {
          String oldAchievement = request.getArgs().getValue("achievementId");
          if (!TextUtils.isEmpty(oldAchievement)) {
            if (thisAchievement.equals(oldAchievement)) {
              isFind = true;
              break;
            }
          }
        }
        if (isFind == false) {
          getQueuedRequests().add(req);
        }
      } else {
        getQueuedRequests().add(req);
      }

    } catch (Exception e) {
      getQueuedRequests().add(req);
      e.printStackTrace();
    }
  }

  /**
   * 通过账号密码完成WLAN网络登录
   */
  public void loginByWlan(final String account, final String password, final String userID,
      final boolean rememberPassword, final IHttpRsp delegate) {
    // Sends a GET "login" request and sets mIsLoging. On success the account, password and
    // remember flag are put on the returned user so they are saved for re-login. The user is then
    // recorded, the configuration cached, queued requests replayed and the delegate told. Any
    // exception in that sequence, including a wrong response type, becomes onFailure with the
    // unexpected-format message.
    RequestArgs args = new RequestArgs();
    args.put("combination", "1");
    // Credentials are sent only when both are non-null; otherwise only combination=1 goes out.
    if (account != null && password != null) {
      args.put("user_name", account);
      args.put("user_pwd", password);
    }
    mIsLoging = true;
    NetRequest userLogin = new NetRequest(args) {
      @Override
      public String method() {
        return "GET";
      }

      @Override
      public String path() {
        return getRelatedPath("login");
      }

      @Override
      public void onSuccess(Object responseBody) {
        mIsLoging = false;
        try {
          LoginResponse loginResponse = (LoginResponse) responseBody;
          User user = loginResponse.getUser();
          user.setAccount(account);
          user.setPassword(password);
          user.setRememberPassword(rememberPassword);
          userLoggedIn(user);
          saveConfigInfos(loginResponse.getCategoryVersion(), loginResponse.getCategories(),
              loginResponse.getModules());

          postQuequedRequests();
          delegate.onSuccess(user);
        } catch (Exception e) {
          e.printStackTrace();
          onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
        }
      }

      @Override
      public void onFailure(String exceptionMessage) {
        // onLoginFailure hides the dialog, clears mIsLoging and the current user, and removes
        // saved token entries before the caller's delegate gets the message.
        onLoginFailure();
        if (delegate != null) {
          delegate.onFailure(exceptionMessage);
        }
      }
    };
    userLogin.launch();
  }

  /**
   * Overload used by re-login. It shows a welcome message with the user's name on success, or the
   * error text on failure.
   */
  private void loginByWlan(final String account, final String password, final String userID,
      final boolean rememberPassword) {
    loginByWlan(account, password, userID, rememberPassword, new IHttpRsp() {
      @Override
      public void onSuccess(Object response) {
        if (response instanceof User) {
          String msg = String.format(GameCommunityMain.getRString(ResourcesUtil.getString("gc_login_success")),
              ((User) response).getName());
          Util.showMessage(mContext, msg);
        }
      }
      @Override
      public void onFailure(String errorMessage) {
        Util.showMessage(mContext, errorMessage);
      }
    });
  }

  /**
   * 通过CMWAP网络自动注册登录
   * 
   * @param delegate
   */
  private void loginByCmwap(final IHttpRsp delegate) {
    // Sends a GET "auto_reg" request without credentials. If the returned user has the saved
    // user's id, the saved account, password and remember flag carry over, so storing the user
    // again keeps them. Its own onFailure only clears mIsLoging; the caller's delegate does the
    // rest.
    mIsLoging = true;
    RequestArgs args = new RequestArgs();
    args.put("combination", "1");
    NetRequest userLogin = new NetRequest(args) {

      @Override
      public String method() {
        return "GET";
      }

      @Override
      public String path() {
        return getRelatedPath("auto_reg");
      }

      @Override
      public void onSuccess(Object responseBody) {
        mIsLoging = false;
        try {
          LoginResponse loginResponse = (LoginResponse) responseBody;
          User savedUser = getLastLoggedUser();
          User user = loginResponse.getUser();
          if (savedUser != null && user != null
              && savedUser.getUserId().equals(user.getUserId())) {
            user.setAccount(savedUser.getAccount());
            user.setPassword(savedUser.getPassword());
            user.setRememberPassword(savedUser.isRememberPassword());
          }
          userLoggedIn(user);
          saveConfigInfos(loginResponse.getCategoryVersion(), loginResponse.getCategories(),
              loginResponse.getModules());

          postQuequedRequests();
          delegate.onSuccess(user);
        } catch (Exception e) {
          e.printStackTrace();
          onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
        }
      }

      @Override
      public void onFailure(String exceptionMessage) {
        mIsLoging = false;
        if (delegate != null) {
          delegate.onFailure(exceptionMessage);
        }
      }
    };
    userLogin.launch();
  }

  /**
   * If a login is already running, it only re-shows the dialog when redirecting. Otherwise it
   * shows the dialog when redirecting and starts the request. On success the dialog closes,
   * CommunityActivity opens if redirecting, and a welcome toast appears. On failure the error is
   * shown and the login state is reset.
   */
  public void loginByCmwap() {
    if (mIsLoging) {
      if (isRedirectToMain() && !mDialog.isShowing()) {
        mDialog.show();
      }
    } else {
      if (isRedirectToMain()) {
        mDialog.show();
      }
      loginByCmwap(new IHttpRsp() {

        @Override
        public void onSuccess(Object response) {
          mIsLoging = false;
          if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
          }
          if (isRedirectToMain()) {
            mContext.startActivity(new Intent(mContext, CommunityActivity.class));
          }
          if(response instanceof User){
            String msg = String.format(GameCommunityMain.getRString(ResourcesUtil.getString("gc_login_success")),
                ((User) response).getName());
            Util.showMessage(mContext, msg);  
          }
        }

        @Override
        public void onFailure(String errorMessage) {
          Util.showMessage(mContext, errorMessage);
          onLoginFailure();
        }
      });
    }
  }

  /**
   * 登出，并清除本地保存的登录信息
   */
  public void logout(RequestDelegate delegate) {
    // Submits a GET "logon" request through the shared request path.
    NetRequest userLogout = new NetRequest() {

      @Override
      public String method() {
        return "GET";
      }

      @Override
      public String path() {
        return getRelatedPath("logon");
      }

    };
    GameCommunityMain.makeRequest(userLogout);
    // Local state is cleared right after the request is submitted, not in a response callback.
    userLoggedOut();
  }

  /**
   * 是否存在可用的token
   */
  private boolean isExistAvailableToken() {
    // On dual-SIM devices, slot 1 is checked only when slot 0 fails, so Const values left by the
    // last check belong to the matching slot or to slot 1. Single-SIM devices use index -1, which
    // reads the IMSI through the context.
    boolean isExistToken = true;

    if (TelephonyMgr.isDualMode()) {
      if (!isExistAvailableToken(0) && !isExistAvailableToken(1)) {
        isExistToken = false;
      }
    } else {
      isExistToken = isExistAvailableToken(-1);
    }

    return isExistToken;
  }

  /**
   * 是否存在指定卡编号之后的可用token
   */
  private boolean isExistAvailableToken(int cardIndex) {
    // A token counts as valid only when both entries exist and the stored encrypted IMSI equals
    // the encryption of the current SIM's IMSI, so a changed SIM fails. On a match,
    // Const.sLoginToken is set to the decrypted token.
    Util.log("CommunityActivity", "Validate token[" + cardIndex + "] saved in local file...");
    boolean isExistToken = false;
    String keyOfIMSI, keyOfToken;
    if (cardIndex == 0 || cardIndex == 1) {
      // When no IMSI can be read, concatenation yields the keys "null_TOKEN" and "null_IMSI";
      // encryptedIMSI is then null, so the check fails.
      keyOfIMSI = keyOfToken = TelephonyMgr.getSubscriberId(cardIndex);
    } else {
      keyOfToken = TelephonyMgr.getIMSI(mContext);
      keyOfIMSI = keyOfToken;
    }
    keyOfToken += "_TOKEN";
    keyOfIMSI += "_IMSI";
    Reader r = getPrefs().read();
    try {
      String savedToken = r.getString(keyOfToken, null);
      String savedIMSI = r.getString(keyOfIMSI, null);

      String encryptedIMSI = getEncryptedIMSI(cardIndex);
      if (!TextUtils.isEmpty(encryptedIMSI)) {
        // Const.sSimId is updated even when no token matches, so a following SMS request carries
        // the current SIM's id.
        Const.sSimId = encryptedIMSI;
      }
      if (!TextUtils.isEmpty(savedToken) && !TextUtils.isEmpty(savedIMSI)
          && !TextUtils.isEmpty(encryptedIMSI) && encryptedIMSI.equals(savedIMSI)) {
        isExistToken = true;
        Const.sLoginToken = DESUtils.decryptToString(DESUtils.hexStringToBytes(savedToken));
      }
    } finally {
      r.complete();
    }
    return isExistToken;
  }

  /**
   * 获取加密的IMSI
   */
  private String getEncryptedIMSI(int cardIndex) {
    // Returns the DES-encrypted IMSI of slot 0 or 1, or of the default SIM for any other index.
    // Returns null when no IMSI is available or encryption throws.
    Util.log("CommunityActivity", "Get current sim[" + cardIndex + "] id...");
    String imsi = null;
    if (cardIndex == 0 || cardIndex == 1) {
      imsi = TelephonyMgr.getSubscriberId(cardIndex);
    } else {
      imsi = TelephonyMgr.getIMSI(mContext);
    }
    if (!TextUtils.isEmpty(imsi)) {
      try {
        return DESUtils.encryptToString(imsi.getBytes("UTF-8"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Returns length decimal digits drawn from SecureRandom, keeping leading zeros. Example: 6 might
   * give "042917".
   */
  protected String getRandomNum(int length) {
    Random random = new SecureRandom();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < length; i++) {
      sb.append(String.valueOf(random.nextInt(10)));
    }
    return sb.toString();
  }

  // ====通过短信获取统一令牌====
  private void fetchLoginToken(String imsi, String random) {
    // Each failure increments the counter. The third failure falls back to LoginActivity and
    // resets the login state. Success resets the counter, stores the token in Const and in prefs,
    // then logs in with it.
    UserToken.getLoginToken(imsi, random, new UserToken.TokenCallback() {
      @Override
      public void onFailure(String exceptionMessage) {
        mFetchUserTokenTimes++;
        // With == rather than >=, the fallback runs only once per round, even if later callbacks
        // also fail.
        if (mFetchUserTokenTimes == TOKEN_FETCH_COUNT) {
          loginFromActivity();
          onLoginFailure();
        }
      }

      @Override
      public void onSuccess(UserToken token) {
        mFetchUserTokenTimes = 0;
        mIsLoging = false;
        Const.sLoginToken = token.getToken();
        // Persisting the token before loginByToken lets a later launch skip the SMS step through
        // isExistAvailableToken.
        saveUserToken(token);
        loginByToken();
      }
    });
  }

  /**
   * token.getIMSI() is already the encrypted hex form. It is stored as-is under "_IMSI" and
   * decrypted only to build the keys, matching what isExistAvailableToken reads. Nothing is
   * written unless both values are non-empty.
   */
  private void saveUserToken(UserToken token) {
    try {
      if (token != null && !TextUtils.isEmpty(token.getToken())
          && !TextUtils.isEmpty(token.getIMSI())) {
        Editor e = getPrefs().edit();
        String encryptedToken = DESUtils.encryptToString(token.getToken().getBytes("UTF-8"));
        String encryptedIMSI = token.getIMSI();
        String decryptedIMSI = DESUtils.decryptToString(DESUtils.hexStringToBytes(encryptedIMSI));
        e.putString(decryptedIMSI + "_TOKEN", encryptedToken);
        e.putString(decryptedIMSI + "_IMSI", encryptedIMSI);
        e.commit();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shared failure reset. It also deletes the saved token so the next attempt cannot reuse it.
   */
  private void onLoginFailure() {
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
    mIsLoging = false;
    setCurrentUser(null);
    clearPrefsToken();
  }

  /**
   * Runs on a timer thread. The first tick is at TOKEN_FETCH_DELAY and later ones follow every
   * TOKEN_FETCH_DELAY ms. With 8000 ms and a limit of 3, fetches start at 8 s, 16 s and 24 s; if
   * all have failed by then, the 32 s tick cancels the timer.
   */
  private void onSendSmsSuccess() {
    Util.log("CommunityActivity", "Send sms successfully.");
    // 定时尝试获取token，直到获取成功或达到最大尝试次数
    mSmsTimer = new Timer();
    mSmsTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (TextUtils.isEmpty(Const.sLoginToken) && mFetchUserTokenTimes < TOKEN_FETCH_COUNT) {
          fetchLoginToken(Const.sSimId, Const.sRandomId);
        } else {
          mSmsTimer.cancel();
        }
      }
    }, TOKEN_FETCH_DELAY, TOKEN_FETCH_DELAY);
  }

  /**
   * 发送短信获取token
   */
  private void sendMsgBindToken() {
    // Without a SIM id it goes straight to manual login. Otherwise it resets the counter and
    // token, draws a 6-digit random id and sends an SMS carrying the encrypted SIM id and random
    // id in "#"-separated fields. fetchLoginToken later queries with the same pair.
    if (TextUtils.isEmpty(Const.sSimId)) {
      loginFromActivity();
      onLoginFailure();
    } else {
      mFetchUserTokenTimes = 0;
      // Clearing the token matters: polling stops as soon as Const.sLoginToken is non-empty, so a
      // stale value would end polling at the first tick.
      Const.sLoginToken = null;
      Const.sRandomId = getRandomNum(6);
      final String msg = "#cmnetToken#" + Const.sSimId + "#" + Const.sRandomId
          + "#";
      Util.log("CommunityActivity", "Start send message...");
      SmsUtils.sendMessage(mContext, "1065000000", msg, new SmsSendCallback(mContext) {
        @Override
        public void onSendSuccess(String to, String text) {
          onSendSmsSuccess();
        }

        @Override
        public void onSendFailure(String to, String text) {
          Util.log("CommunityActivity", "Send sms to [" + to + "] failed.");
          loginFromActivity();
          onLoginFailure();
        }

        @Override
        public void onDeliverFailure(String to, String text) {
          Util.log("CommunityActivity", "Send sms is deliver failure");
          // Delivery failure and timeout are both routed to onSendFailure, so all three paths end
          // in manual login and the failure reset.
          onSendFailure("1065000000", msg);
        }

        @Override
        public void onTimeout() {
          Util.log("CommunityActivity", "Send sms is timeout...");
          onSendFailure("1065000000", msg);
        }
      }, SMS_TIME_OUT);
    }
  }

  /**
   * POSTs to "token_login", including imsi and token only when non-empty. Status 0 completes the
   * login as the other routes do. Status 1004 clears the global token and SIM id and fails with
   * the token-failure message. Any other status fails with the server's message. The dialog is
   * dismissed before the status is read.
   */
  private void loginByToken(final String imsi, final String token, final IHttpRsp delegate) {
    mIsLoging = true;
    RequestArgs args = new RequestArgs();
    if (!TextUtils.isEmpty(imsi)) {
      args.put("imsi", imsi);
    }
    if (!TextUtils.isEmpty(token)) {
      args.put("token", token);
    }
    args.put("combination", "1");

    NetRequest userLogin = new NetRequest(args) {

      @Override
      public String method() {
        return "POST";
      }

      @Override
      public String path() {
        return getRelatedPath("token_login");
      }

      @Override
      public void onSuccess(Object responseBody) {
        try {
          if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
          }
          Response rsp = (Response) responseBody;
          switch (rsp.getStatus()) {
          case 0:
            mIsLoging = false;
            LoginResponse loginResponse = (LoginResponse) responseBody;
            User user = loginResponse.getUser();
            userLoggedIn(user);
            saveConfigInfos(loginResponse.getCategoryVersion(), loginResponse.getCategories(),
                loginResponse.getModules());

            postQuequedRequests();
            delegate.onSuccess(user);
            break;
          case 1004:
            // onFailure runs before Const.sSimId is cleared, because clearPrefsToken decrypts
            // Const.sSimId to find the saved entries to delete.
            Const.sLoginToken = null;
            onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_login_with_token_fail")));
            Const.sSimId = null;
            break;
          default:
            onFailure(rsp.getMessage());
            break;
          }
        } catch (Exception e) {
          e.printStackTrace();
          onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
        }
      }

      @Override
      public void onFailure(String exceptionMessage) {
        onLoginFailure();
        if (delegate != null) {
          delegate.onFailure(exceptionMessage);
        }
      }
    };
    userLogin.launch();
  }

  /**
   * @param version 配置信息的版本号
   */
  private void saveConfigInfos(int version, List<Category> categories,
      List<cn.telvebex.gamecommunity.resource.Module> modules) {
    // The version is stored as a category with key "CategoryVersion", id "-1" and parent "0", its
    // name holding the number. Example: stored "3" with incoming 4 rewrites modules and
    // categories; incoming 3 keeps the cache. A non-numeric stored name throws, which every
    // calling onSuccess turns into a login failure.
    Category category = DBHelper.getHelper(mContext).getCategory("CategoryVersion");
    if (category == null || Integer.valueOf(category.getName()) < version) {
      saveSystemModules(modules);
      DBHelper.getHelper(mContext).deleteCategories();
      Category versionCategory = new Category();
      versionCategory.setCategoryId("-1");
      versionCategory.setParentId("0");
      versionCategory.setName(String.valueOf(version));
      versionCategory.setKey("CategoryVersion");
      DBHelper.getHelper(mContext).lockDatabase();
      DBHelper.getHelper(mContext).insertCategory(versionCategory);
      for (Category item : categories) {
        DBHelper.getHelper(mContext).insertCategory(item);
      }
      DBHelper.getHelper(mContext).unlockDatabase();
    }
  }

  /**
   * Deletes all modules, then inserts the new list inside the lock, writing each returned row id
   * back onto its module.
   */
  private void saveSystemModules(List<cn.telvebex.gamecommunity.resource.Module> modules) {
    DBHelper.getHelper(mContext).deleteModules();
    DBHelper.getHelper(mContext).lockDatabase();
    for (cn.telvebex.gamecommunity.resource.Module module : modules) {
      module.setId(DBHelper.getHelper(mContext).insertModule(module));
    }
    DBHelper.getHelper(mContext).unlockDatabase();
  }

  /**
   * 通过token登录
   */
  private void loginByToken() {
    // Uses the SIM id and token left in Const by isExistAvailableToken or fetchLoginToken.
    loginByToken(Const.sSimId, Const.sLoginToken, new IHttpRsp() {
      @Override
      public void onSuccess(Object response) {
        if (isRedirectToMain()) {
          mContext.startActivity(new Intent(mContext, CommunityActivity.class));
        }
        if(response instanceof User){
          String msg = String.format(GameCommunityMain.getRString(ResourcesUtil.getString("gc_login_success")),
              ((User) response).getName());
          Util.showMessage(mContext, msg);  
        }
      }
      @Override
      public void onFailure(String exception) {
        Util.showMessage(mContext, exception);
      }
    });
  }

  // 通过移动网络自动登录
  public void loginByCmnet() {
    // Uses the same dialog and in-flight guard as loginByCmwap, but sets mIsLoging before choosing
    // a route. A saved token for the current SIM logs in directly. Otherwise a usable SIM starts
    // the SMS exchange, and anything else falls back to the login screen, which clears mIsLoging
    // again.
    if (mIsLoging) {
      if (isRedirectToMain() && !mDialog.isShowing()) {
        mDialog.show();
      }
    } else {
      if (isRedirectToMain()) {
        mDialog.show();
      }
      mIsLoging = true;
      if (isExistAvailableToken()) {
        loginByToken();
      } else {
        if (TelephonyMgr.isSimcardOK(mContext)) {
          sendMsgBindToken();
        } else {
          loginFromActivity();
        }
      }
    }
  }

  // 显示联网提示对话框，确认后登录且不跳转至主界面
  public void showNetworkConfirm() {
    // 判断是否需要显示
    try {
      // Stored "Y" logs in silently without redirect, "N" does nothing, and the default "" shows
      // the dialog. If reading throws, the dialog is shown.
      Reader r = getPrefs().read();
      String savedAlert = r.getString("GC_SP_NEED_NETWORK_ALERT", "");
      r.complete();
      if (AUTO_LOGIN_YES.equals(savedAlert)) {
        setRedirectToMain(false);
        lanuchLoginFlow();
        return;
      } else if (AUTO_LOGIN_NO.equals(savedAlert)) {
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // 显示
    LayoutInflater inflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    LinearLayout layout = (LinearLayout) inflater.inflate(ResourcesUtil.getLayout("gc_dialog_network_alert"),
        null);
    
    TextView tvAlertContent = (TextView) layout.findViewById(ResourcesUtil.getId("gcTvAlertContent"));
    // When an "AlertInfoType" category exists, the text comes from the category looked up with "0"
    // and that category's id, if its name is non-empty; otherwise the layout's own text stays.
    Category category = DBHelper.getHelper(mContext).getCategory("AlertInfoType");
    if (category != null) {
      Category cgLoginMsg = DBHelper.getHelper(mContext).getCategory("0", category.getCategoryId());
      if (cgLoginMsg!=null && !TextUtils.isEmpty(cgLoginMsg.getName())) {
        tvAlertContent.setText(cgLoginMsg.getName());
      }
    }
    
    final CheckBox ckbSaveAlert = (CheckBox) layout.findViewById(ResourcesUtil.getId("gcCkbSaveAlert"));
    Builder builder = new Builder(mContext);
    builder.setTitle(ResourcesUtil.getString("gc_dialog_information")).setView(layout)
        .setPositiveButton(ResourcesUtil.getString("gc_dialog_sure"), new OnClickListener() {
          @Override
          public void onClick(DialogInterface arg0, int arg1) {
            try {
              // The choice is saved only when the box is checked, so an unchecked confirm shows
              // the dialog again next time.
              Editor e = getPrefs().edit();
              // 默认下登录，选中则下次不需要再提示
              if (ckbSaveAlert.isChecked()) {
                e.putString("GC_SP_NEED_NETWORK_ALERT", AUTO_LOGIN_YES);
              }
              e.commit();
            } catch (Exception e) {
              e.printStackTrace();
            }
            // 用户主动登录，则不跳转Activity
            setRedirectToMain(false);
            lanuchLoginFlow();
          }
        }).setNegativeButton(ResourcesUtil.getString("gc_dialog_clear"), new OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancel stores "N" only when the box is checked; no login starts either way.
            try {
              Editor e = getPrefs().edit();
              // 取消登录，选中则下次不需要再提示
              if (ckbSaveAlert.isChecked()) {
                e.putString("GC_SP_NEED_NETWORK_ALERT", AUTO_LOGIN_NO);
              }
              e.commit();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * 获取用户成就列表
   */
  public void getMyAchievements() {
    // Returns at once when nobody is logged in. Otherwise it fetches on a new thread and rewrites
    // the cache. A null or empty result leaves the cache untouched. Otherwise this user's type-0
    // rows are deleted, each achievement is saved as type 0, and unlocked ones are linked to the
    // user with their unlock date.
    final CurrentUser user = getCurrentUser();
    if (user == null) {
      return;
    }
    // The id is captured before the thread starts, so the cache writes go under this user even if
    // the current user changes mid-fetch.
    final String userId = user.getUserId();
    Thread thread = new Thread() {
      @Override
      public void run() {
        Achievement.getUserAchievements(userId, new Achievement.ListCallback() {
          @Override
          public void onSuccess(List<Achievement> achievements) {
            if (achievements == null || achievements.isEmpty()) {
              return;
            }
            // 1.清除我的成就列表数据表
            DBHelper.getHelper(mContext).deleteUserAchievements(userId, 0);

            // 2.缓存我的成就列表数据
            for (Achievement achievement : achievements) {
              achievement.setType(0);
              DBHelper.getHelper(mContext).saveAchievement(achievement);
              if (achievement.isUnlocked()) {
                // 3.缓存我的成就列表中间表
                UserAchievement userAchievement = new UserAchievement(userId, achievement.getAchievementId(), achievement.getUnlockDate());
                DBHelper.getHelper(mContext).insertUserAchievement(userAchievement);
              }
            }
          }

          @Override
          public void onFailure(String exceptionMessage) {
            Util.log("CommunityActivity", exceptionMessage);
          }
        });
      }
    };
    thread.start();
  }

  /**
   * 校验前台输入登录信息
   */
  public static boolean verifyLoginInfo(Context context, String account, String pwd) {
    // Returns true only when both fields are non-empty and neither contains a space, carriage
    // return or newline. Otherwise it shows the first applicable message and returns false.
    // Example: account "a b" fails with the account message, even if the password is also invalid.
    boolean valid = false;
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
      Util.showMessage(context, ResourcesUtil.getString("gc_login_account_or_password_null"));
    } else {
      if (account.indexOf(' ') > -1 || account.indexOf('\r') > -1 || account.indexOf('\n') > -1) {
        Util.showMessage(context, ResourcesUtil.getString("gc_login_need_avail_account"));
      } else if (pwd.indexOf(' ') > -1 || pwd.indexOf('\r') > -1 || pwd.indexOf('\n') > -1) {
        Util.showMessage(context, ResourcesUtil.getString("gc_login_need_avail_password"));
      } else {
        valid = true;
      }
    }
    return valid;
  }

  public void setRedirectToMain(boolean mIsRedirectToMain) {
    this.mIsRedirectToMain = mIsRedirectToMain;
  }

  public boolean isRedirectToMain() {
    return mIsRedirectToMain;
  }

  public void setInLoginActivity(boolean inLoginActivity) {
    mInLoginActivity = inLoginActivity;
  }

  public boolean isInLoginActivity() {
    return mInLoginActivity;
  }

  public boolean isLoging() {
    return mIsLoging;
  }

  public void setIsLoging(boolean isLoging) {
    this.mIsLoging = isLoging;
  }

  /**
   * Logged in means a current user exists; onLoginFailure and userLoggedOut set it to null.
   */
  public boolean isUserLoggedIn() {
    return getCurrentUser() != null;
  }

  public CurrentUser getCurrentUser() {
    return mCurrentUser;
  }

  public void setCurrentUser(CurrentUser user) {
    this.mCurrentUser = user;
  }

  public void setLoginDelegate(ILogin mLoginDelegate) {
    this.mLoginDelegate = mLoginDelegate;
  }

  public ILogin getLoginDelegate() {
    return mLoginDelegate;
  }

  /**
   * Replaces the queue. Null makes the next enqueue create a new list.
   */
  public void setQueuedRequests(List<BaseRequest> mQueuedRequests) {
    this.mQueuedRequests = mQueuedRequests;
  }

  public List<BaseRequest> getQueuedRequests() {
    return mQueuedRequests;
  }

}
