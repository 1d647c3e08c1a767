/*
 * Shows a list of master users of one type, with the type, its display name and the list URL taken
 * from the launching intent. refresh() clears the shared mMasters list, hides the adapter header
 * and requests the whole list from mMasterUrl in one call; the callback appends the users and
 * shows the header again. mIsFetchingData stops a second request from starting while one is
 * pending. Tapping an entry opens the current user's own home directly; for anyone else it first
 * fetches that user's info, stores it through DBHelper, and opens the home with the fresh copy.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.MasterListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MasterListActivity extends BaseActivity
{

  private String mMasterType;

  private String mMasterTypeName;

  private String mMasterUrl;

  private ListView mLvMaster;
  /**
   * The adapter holds this same list instance, so changes made here appear after a notify call.
   */
  private List<User> mMasters = new ArrayList<User>();

  private MasterListAdapter mAdapter;

  private boolean mIsFetchingData = false;

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( ResourcesUtil.getLayout( "gc_activity_master_list" ) );
    Intent intent = getIntent();
    if( intent != null )
    {
      mMasterType = intent.getStringExtra( "master_type" );
      mMasterTypeName = intent.getStringExtra( "master_type_name" );
      mMasterUrl = intent.getStringExtra( "master_url" );
    }
    initTitle( mMasterTypeName );

    initControl();
    refresh();
  }

  private void initControl()
  {
    mAdapter = new MasterListAdapter( this );
    mAdapter.setItems( mMasters );
    mAdapter.setMasterType( mMasterType );

    mLvMaster = (ListView) findViewById( ResourcesUtil.getId( "gcLvMaster" ) );
    mLvMaster.setAdapter( mAdapter );
    mLvMaster.setOnItemClickListener( new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick( AdapterView<?> parent, View view, int position, long id )
      {
        User user = (User) parent.getItemAtPosition( position );
        // Taps that resolve to no User item are ignored.
        if( user == null ) return;
        // The signed-in user's own entry skips the permission check and the network request.
        if( user.getUserId().equals( getCurrentUserId() ) )
        {
          startUserHome( user );
        }
        else
        {
          showProgressDialog( ResourcesUtil.getString( "gc_checking_access_permission" ) );
          // The reply arrives in one of two forms: a User, which is cached and opened, or a plain
          // message, which is only shown.
          User.getUserInfo( user.getUserId(), new User.LoadCallback()
          {
            @Override
            public void onFailure( String exceptionMessage )
            {
              closeProgressDialog();
              Util.showMessage( MasterListActivity.this, exceptionMessage );
            }

            @Override
            public void onSuccess( User obj )
            {
              closeProgressDialog();
              // A null user just closes the dialog and does nothing more.
              if( obj != null )
              {
                DBHelper.getHelper( MasterListActivity.this ).saveUser( obj );
                startUserHome( obj );
              }
            }

            @Override
            public void onSuccess( String resultMessage )
            {
              closeProgressDialog();
              Util.showMessage( MasterListActivity.this, resultMessage );
            }
          } );
        }
      }
    } );
  }

  private void startUserHome( User user )
  {
    Intent intent = new Intent( MasterListActivity.this, UserHomeActivity.class );
    intent.putExtra( "userId", user.getUserId() );
    intent.putExtra( "userName", user.getName() );
    startActivity( intent );
  }

  private void getMasters()
  {
    mIsFetchingData = true;
    User.getMasters( mMasterUrl, new User.UserListCallback()
    {
      @Override
      public void onSuccess( List<User> users, int pageCount, int currentPage )
      {
        mIsFetchingData = false;
        mMasters.addAll( users );
        mAdapter.setShowHeader( true );
        mAdapter.notifyDataSetChanged();
      }

      @Override
      public void onFailure( String exceptionMessage )
      {
        Util.showMessage( MasterListActivity.this, exceptionMessage );
        mAdapter.setShowHeader( true );
        mAdapter.notifyDataChanged( true );
        mIsFetchingData = false;
      }
    } );
  }

  private void refresh()
  {
    fetchData();
  }

  private void fetchData()
  {
    if( !mIsFetchingData )
    {
      // The list is cleared and the header hidden before the request, so a failed load ends with
      // an empty list and the header shown again.
      mMasters.clear();
      mAdapter.setShowHeader( false );
      mAdapter.notifyDataSetChanged();
      getMasters();
    }
  }

  @Override
  protected void onUIResetedWhenLandscape()
  {
    super.onUIResetedWhenLandscape();
    // initControl creates a new adapter over the same mMasters list, so loaded entries survive the
    // reset without a new request.
    initControl();
    mAdapter.setShowHeader( true );
    mAdapter.notifyDataSetChanged();
  }

  @Override
  protected void onUIResetedWhenPortrait()
  {
    super.onUIResetedWhenPortrait();
  }

  @Override
  public void release()
  {
    mMasters.clear();
    mAdapter.release();
  }

}
