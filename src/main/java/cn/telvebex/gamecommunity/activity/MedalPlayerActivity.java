/*
 * Shows one medal (achievement), read from the local database by the id in the intent, and below
 * it the players who earned it, loaded page by page. refresh() clears mUsers and loads page 1;
 * each successful page is appended to mUsers and records the server's current page and page count.
 * Scroll events track the last visible row, and getNextPage asks for mCurrentPage + 1 when that
 * row is the adapter's last and more pages remain. While the list scrolls the adapter is marked
 * busy, and that state is cleared when the list goes idle.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.MedalPlayerAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MedalPlayerActivity extends BaseActivity implements AbsListView.OnScrollListener
{

  /**
   * Number of players requested per page.
   */
  private static final int PAGE_SIZE = 8;

  private String mMedalId;// 奖杯id
  private ImageView mIvMedalIcon;
  private TextView mTvMedalName;
  private TextView mTvMedalDesc;

  private MedalPlayerAdapter mAdapterPlayer;
  private ListView mLvUsers;
  /**
   * The last visible list position at the most recent scroll check; getNextPage compares it with
   * the adapter's last index.
   */
  private int mPosition = 0;

  private int mPageCount;

  private int mCurrentPage;

  private boolean mIsFetchingData = false;

  private List<User> mUsers = new ArrayList<User>();

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( ResourcesUtil.getLayout( "gc_activity_medal_player" ) );
    Intent intent = getIntent();
    if( intent != null )
    {
      mMedalId = intent.getStringExtra( "achievementId" );
      initControl();
    }
    initTitle( getString( ResourcesUtil.getString( "gc_medal_title_player" ) ) );
    refresh();
  }

  private void initControl()
  {
    mIvMedalIcon = (ImageView) findViewById( ResourcesUtil.getId( "gc_image1" ) );
    // A fixed medal image is set first; getAchievementIcon below receives the same ImageView.
    mIvMedalIcon.setImageResource( Const.IMG_MEDAL );
    mTvMedalName = (TextView) findViewById( ResourcesUtil.getId( "gc_text1" ) );
    mTvMedalDesc = (TextView) findViewById( ResourcesUtil.getId( "gc_text2" ) );

    mAdapterPlayer = new MedalPlayerAdapter( MedalPlayerActivity.this );
    mAdapterPlayer.setItems( mUsers );

    mLvUsers = (ListView) findViewById( ResourcesUtil.getId( "gcLvMedals" ) );
    mLvUsers.setOnScrollListener( this );
    mLvUsers.setOnItemClickListener( null );
    mLvUsers.setAdapter( mAdapterPlayer );

    // Name, description and icon come only from the local database. If no achievement with this id
    // is stored, the fixed image stays and the texts stay as the layout defines them.
    Achievement achievement = DBHelper.getHelper( MedalPlayerActivity.this ).getAchievementById( mMedalId );
    if( achievement != null )
    {
      mTvMedalName.setText( achievement.getTitle() );
      mTvMedalDesc.setText( achievement.getDescription() );
      Achievement.getAchievementIcon( this, achievement, mIvMedalIcon );
    }
  }

  private void getMedalPlayers( int pageIndex )
  {
    mIsFetchingData = true;
    Achievement.getMedalPlayers( mMedalId, pageIndex, PAGE_SIZE, new Achievement.GetPlayersCallback()
    {
      @Override
      public void onFailure( String exceptionMessage )
      {
        Util.showMessage( MedalPlayerActivity.this, exceptionMessage );
        mAdapterPlayer.setShowHeader( true );
        mAdapterPlayer.notifyDataChanged( true );
        mIsFetchingData = false;
      }

      @Override
      public void onSuccess( List<User> users, int pageCount, int currentPage )
      {
        // The server's page numbers are stored as given, even when the page holds no users.
        mCurrentPage = currentPage;
        mPageCount = pageCount;
        mIsFetchingData = false;
        mUsers.addAll( users );
        mAdapterPlayer.setShowHeader( true );
        mAdapterPlayer.notifyDataSetChanged();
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
      mUsers.clear();
      mAdapterPlayer.setShowHeader( false );
      mAdapterPlayer.notifyDataSetChanged();
      // Pages are counted from 1.
      getMedalPlayers( 1 );
    }
  }

  private void getNextPage()
  {
    // Example: with 8 users loaded, page 1 of 3 done, and the last visible position equal to
    // getCount() - 1, page 2 is requested. Nothing is requested while a request is pending, after
    // the last page, or when the list is empty.
    if( !mIsFetchingData && mCurrentPage < mPageCount && mAdapterPlayer != null && mPosition != -1 && mPosition == mAdapterPlayer.getCount() - 1 && mUsers.size() > 0 )
    {
      getMedalPlayers( mCurrentPage + 1 );
    }
  }

  @Override
  public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
  {
    // When every row fits on screen, the list cannot be scrolled to an idle state, so the check
    // also runs here. totalItemCount > 1 requires at least two rows.
    if( visibleItemCount == totalItemCount && totalItemCount > 1 )
    {
      mPosition = view.getLastVisiblePosition();
      getNextPage();
    }
  }

  @Override
  public void onScrollStateChanged( AbsListView view, int scrollState )
  {
    switch( scrollState )
    {
      case SCROLL_STATE_IDLE:
        // Clearing the busy flag and notifying makes the adapter redraw the rows that were shown
        // during the scroll.
        mAdapterPlayer.setBusy( false );
        mAdapterPlayer.notifyDataSetChanged();
        mPosition = view.getLastVisiblePosition();
        getNextPage();
        break;
      case SCROLL_STATE_TOUCH_SCROLL:
        mAdapterPlayer.setBusy( true );
        break;
      case SCROLL_STATE_FLING:
        mAdapterPlayer.setBusy( true );
        break;
    }
  }

  @Override
  protected void onUIResetedWhenLandscape()
  {
    super.onUIResetedWhenLandscape();
    // Rebuilds the views and the adapter over the same mUsers list and re-reads the achievement;
    // the paging state is kept.
    initControl();
    mAdapterPlayer.setShowHeader( true );
    mAdapterPlayer.notifyDataSetChanged();
  }

  @Override
  protected void onUIResetedWhenPortrait()
  {
    super.onUIResetedWhenPortrait();
  }

  @Override
  public void release()
  {
    mUsers.clear();
    mAdapterPlayer.release();
  }
}
