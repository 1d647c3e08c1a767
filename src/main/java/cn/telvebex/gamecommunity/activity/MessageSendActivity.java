/*
 * Composes a private message to one user. The receiver comes either from the launching intent or
 * from SearchUserForMessageActivity, which opens with request code 15 whenever the receiver field
 * is touched; the choice is kept as mUserId plus mReceiverName. Sending requires the receiver
 * field to match mReceiverName exactly and the content to be non-blank, then calls
 * Message.sendMessage with the button disabled until the callback arrives. Success shows the
 * returned message and closes the screen; failure shows the error and keeps the text for another
 * try.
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

import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class MessageSendActivity extends BaseActivity
{

  /**
   * Id of the chosen receiver; a name typed into the field is not enough to send.
   */
  private String mUserId;

  private EditText mEdtUserName;
  private String mReceiverName;

  private EditText mEdtContent;
  private String mContent;

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );

    setContentView( ResourcesUtil.getLayout( "gc_activity_message_send" ) );
    initTitle( getString( ResourcesUtil.getString( "gc_message_title_create" ) ) );

    Intent intent = getIntent();
    if( intent != null )
    {
      mUserId = intent.getStringExtra( "userId" );
      mReceiverName = intent.getStringExtra( "userName" );
    }
    initControl();
  }

  private void initControl()
  {
    mEdtUserName = (EditText) findViewById( ResourcesUtil.getId( "gcEdtSendTo" ) );
    mEdtUserName.requestFocus();
    // The field is prefilled only when both the id and the name came with the intent.
    if( !TextUtils.isEmpty( mUserId ) && !TextUtils.isEmpty( mReceiverName ) )
    {
      mEdtUserName.setText( mReceiverName );
      mEdtUserName.setSelection( mReceiverName.length() );
    }
    mEdtUserName.setOnTouchListener( new View.OnTouchListener()
    {
      @Override
      public boolean onTouch( View v, MotionEvent event )
      {
        // Each finger lift opens the user search. Returning false lets the EditText still handle
        // the touch itself.
        if( event.getAction() == MotionEvent.ACTION_UP )
        {
          Intent intent = new Intent( MessageSendActivity.this, SearchUserForMessageActivity.class );
          startActivityForResult( intent, 15 );
        }
        return false;
      }
    } );
    mEdtContent = (EditText) findViewById( ResourcesUtil.getId( "gcEdtMessageContent" ) );
    final Button btnSend = (Button) findViewById( ResourcesUtil.getId( "gcBtnSend" ) );
    btnSend.setOnClickListener( new View.OnClickListener()
    {
      @Override
      public void onClick( View view )
      {
        String typedName = mEdtUserName.getText().toString();
        // The typed name must equal mReceiverName exactly, so even one character added after
        // choosing a receiver shows the select-receiver message until a user is picked again.
        if( TextUtils.isEmpty( typedName ) || TextUtils.isEmpty( typedName.trim() ) || TextUtils.isEmpty( mUserId )
            || !typedName.equals( mReceiverName ) )
        {
          Util.showMessage( MessageSendActivity.this, ResourcesUtil.getString( "gc_message_alert_need_select_receiver" ) );
        }
        else
        {
          mContent = mEdtContent.getText().toString();
          // Content made only of whitespace counts as empty.
          if( TextUtils.isEmpty( mContent ) || TextUtils.isEmpty( mContent.trim() ) )
          {
            Util.showMessage( MessageSendActivity.this, ResourcesUtil.getString( "gc_message_alert_need_content" ) );
          }
          else
          {
            // Disabling the button prevents a second send while this one is pending; both
            // callbacks enable it again.
            btnSend.setEnabled( false );
            showProgressDialog( ResourcesUtil.getString( "gc_message_sending" ) );
            Message.sendMessage( mUserId, mContent, new Message.SendCallback()
            {
              @Override
              public void onSuccess( String message )
              {
                closeProgressDialog();
                btnSend.setEnabled( true );
                Util.showMessage( MessageSendActivity.this, message );
                finish();
              }

              @Override
              public void onFailure( String exceptionMessage )
              {
                btnSend.setEnabled( true );
                closeProgressDialog();
                Util.showMessage( MessageSendActivity.this, exceptionMessage );
              }
            } );
          }
        }
      }
    } );
    Button reset = (Button) findViewById( ResourcesUtil.getId( "gcBtnReset" ) );
    reset.setOnClickListener( new View.OnClickListener()
    {
      @Override
      public void onClick( View view )
      {
        // Reset clears only the content; the receiver stays.
        mEdtContent.setText( "" );
      }
    } );
  }

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data )
  {
    // resultCode is not checked, so any result carrying data replaces the receiver. If the
    // returned name is empty, the field keeps its old text.
    if( requestCode == 15 && data != null )
    {
      mUserId = data.getStringExtra( "userId" );
      mReceiverName = data.getStringExtra( "userName" );
      if( !TextUtils.isEmpty( mReceiverName ) )
      {
        mEdtUserName.setText( mReceiverName );
        mEdtUserName.setSelection( mReceiverName.length() );
      }
    }
  }

  @Override
  protected void onUIResetedWhenLandscape()
  {
    super.onUIResetedWhenLandscape();
    // Only the content is saved, because initControl refills the receiver field from the kept
    // mUserId and mReceiverName when both are set.
    String savedContent = mEdtContent.getText().toString();
    InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
    imm.hideSoftInputFromWindow( mEdtContent.getWindowToken(), 0 );
    initControl();
    mEdtContent.setText( savedContent );
  }

  @Override
  protected void onUIResetedWhenPortrait()
  {
    super.onUIResetedWhenPortrait();
  }

}
