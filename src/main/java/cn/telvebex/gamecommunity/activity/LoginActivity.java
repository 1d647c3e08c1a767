/*
 * Lets a player sign in with an account and password, prefilled from the last logged-in user
 * stored in the login controller's preferences. The login controller is shared state: it is
 * flagged as being in the login activity while this screen is set up, and that flag is cleared on
 * failure, on success and on the back key. A click first runs GameCommunityLogin.verifyLoginInfo,
 * and only if that passes does login() call loginByWlan with the typed values and the
 * remember-password choice. On success the screen either opens CommunityActivity or just finishes,
 * depending on the controller's redirect setting.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.DESUtils;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.SyncedStore;
import cn.telvebex.gamecommunity.utility.Util;

public class LoginActivity extends BaseActivity
{

  private EditText account;

  private EditText password;

  private CheckBox remenberPassword;

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( ResourcesUtil.getLayout( "gc_activity_login" ) );
    initCtrol();
  }

  private void initCtrol()
  {
    // Set again on every call, including the rebuild after an orientation reset.
    GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity( true );
    account = (EditText) findViewById( ResourcesUtil.getId( "gcEdtAccount" ) );
    password = (EditText) findViewById( ResourcesUtil.getId( "gcEdtPassword" ) );
    remenberPassword = (CheckBox) findViewById( ResourcesUtil.getId( "gcCkdRememberPwd" ) );
    Button login = (Button) findViewById( ResourcesUtil.getId( "gcBtnLogin" ) );
    login.setOnClickListener( new View.OnClickListener()
    {
      @Override
      public void onClick( View view )
      {
        String name = account.getText().toString();
        String pwd = password.getText().toString();
        if( GameCommunityLogin.verifyLoginInfo( LoginActivity.this, name, pwd ) )
        {
          login();
        }
      }
    } );
    Button register = (Button) findViewById( ResourcesUtil.getId( "gcBtnRegister" ) );
    register.setOnClickListener( new View.OnClickListener()
    {
      @Override
      public void onClick( View v )
      {
        startActivity( new Intent( LoginActivity.this, UserRegisterActivity.class ) );
      }
    } );
    // Prefilling runs last, so it overwrites whatever the fields held. The orientation handler
    // depends on this and restores its own saved values afterwards.
    User current = getLastLoggedUser();
    if( current != null )
    {
      account.setText( current.getAccount() );
      account.setSelection( account.getText().length() );// 将游标至于文本之后
      password.setText( current.getPassword() );
      remenberPassword.setChecked( current.isRememberPassword() );
    }
  }

  private void login()
  {
    showProgressDialog( ResourcesUtil.getString( "gc_logining" ) );
    // The third argument is passed as null on this path.
    GameCommunityMain.getInstance().getLoginControllor().loginByWlan( account.getText().toString(), password.getText().toString(), null, remenberPassword.isChecked(), new IHttpRsp()
    {
      @Override
      public void onFailure( String errorMessage )
      {
        closeProgressDialog();
        Util.showMessage( LoginActivity.this, errorMessage );
        GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity( false );
        // A failed attempt leaves no current user behind in the controller.
        GameCommunityMain.getInstance().getLoginControllor().setCurrentUser( null );// 清空当前用户
      }

      @Override
      public void onSuccess( Object response )
      {
        closeProgressDialog();
        exit();
        GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity( false );
        if( GameCommunityMain.getInstance().getLoginControllor().isRedirectToMain() )
        {
          startActivity( new Intent( LoginActivity.this, CommunityActivity.class ) );
        }
        else
        {
          finish();
        }
        // The greeting is shown only when the response is a User, whose name fills the format
        // placeholder of gc_login_success.
        if( response instanceof User )
        {
          String msg = String.format( GameCommunityMain.getRString( ResourcesUtil.getString( "gc_login_success" ) ), ( (User) response ).getName() );
          Util.showMessage( LoginActivity.this, msg );
        }
      }
    } );
  }

  private User getLastLoggedUser()
  {
    String urep = null;
    // The stored value is a hex string of DES-encrypted bytes. It is turned back into bytes,
    // decrypted to text, and that text is parsed by Util.userFromString.
    SyncedStore.Reader r = GameCommunityMain.getInstance().getLoginControllor().getPrefs().read();
    try
    {
      urep = r.getString( "last_logged_in_user", null );
      if( urep != null ) urep = DESUtils.decryptToString( DESUtils.hexStringToBytes( urep ) );
    }
    finally
    {
      // complete() runs in finally, so the reader is released even if decoding or decryption
      // throws.
      r.complete();
    }
    return Util.userFromString( urep );
  }

  @Override
  protected void onUIResetedWhenLandscape()
  {
    super.onUIResetedWhenLandscape();
    // The field contents are saved first because initCtrol below refills them from the last logged
    // user.
    String savedAccount = account.getText().toString();
    String savedPwd = password.getText().toString();
    boolean savedRememberPwd = remenberPassword.isChecked();
    // The soft keyboard is hidden for both fields before the views are rebuilt.
    InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
    imm.hideSoftInputFromWindow( account.getWindowToken(), 0 );
    imm.hideSoftInputFromWindow( password.getWindowToken(), 0 );
    initCtrol();
    account.setText( savedAccount );
    password.setText( savedPwd );
    remenberPassword.setChecked( savedRememberPwd );
  }

  @Override
  protected void onUIResetedWhenPortrait()
  {
    // The portrait reset goes through the same path, so it calls the base class's landscape
    // handler rather than the portrait one.
    onUIResetedWhenLandscape();
  }

  @Override
  public boolean onKeyDown( int keyCode, KeyEvent event )
  {
    switch( keyCode )
    {
      case KeyEvent.KEYCODE_BACK:
        // After clearing the flag, control falls through to super, so the usual back handling
        // still runs.
        GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity( false );
        break;
    }
    return super.onKeyDown( keyCode, event );
  }

}
