/*
 * Hosts a ScoreView that shows one leaderboard's scores, picked by the type and id passed in the
 * launching intent. The activity only builds the view, gives it the activity and the leaderboard
 * keys, and places it into the gcLnlMainScore container; the loading and display work happens
 * inside ScoreView. On a landscape UI reset, the same ScoreView instance is moved into the
 * container found again, and release() passes on to it.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.view.ScoreView;

public class LeaderboardScoreActivity extends BaseActivity
{

  private int mLeaderboardType;

  private String mLeaderboardId;

  private ScoreView mScoreView;
  private LinearLayout mLnlMainScore;

  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    // Android requires requestFeature before content is added, so this call must stay ahead of
    // setContentView.
    getWindow().requestFeature( Window.FEATURE_NO_TITLE );
    setContentView( ResourcesUtil.getLayout( "gc_activity_leaderboard_score" ) );
    initTitle( getString( ResourcesUtil.getString( "gc_leaderboard_title_score" ) ) );

    Intent intent = getIntent();
    if( intent != null )
    {
      // The type defaults to 0 when the extra is absent, and the id stays null.
      mLeaderboardType = intent.getIntExtra( "leaderboard_type", 0 );
      mLeaderboardId = intent.getStringExtra( "leaderboard_id" );
    }

    // The view is inflated without a parent, so the layout parameters below are set by hand to
    // make it fill the container.
    mScoreView = (ScoreView) mInflater.inflate( ResourcesUtil.getLayout( "gc_view_score" ), null );
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
    mScoreView.setLayoutParams( params );
    mScoreView.setActivity( LeaderboardScoreActivity.this );
    mScoreView.initView( mLeaderboardType, mLeaderboardId );

    mLnlMainScore = (LinearLayout) findViewById( ResourcesUtil.getId( "gcLnlMainScore" ) );
    mLnlMainScore.addView( mScoreView );
  }

  @Override
  protected void onUIResetedWhenLandscape()
  {
    super.onUIResetedWhenLandscape();

    // Reusing the existing child keeps the scores it already loaded. It is removed from the old
    // container first, because a view that still has a parent cannot be added to another.
    ScoreView scoreView = (ScoreView) mLnlMainScore.getChildAt( 0 );
    mLnlMainScore.removeAllViews();
    mLnlMainScore = (LinearLayout) findViewById( ResourcesUtil.getId( "gcLnlMainScore" ) );
    mLnlMainScore.addView( scoreView );
  }

  @Override
  protected void onUIResetedWhenPortrait()
  {
    super.onUIResetedWhenPortrait();
  }

  @Override
  public void release()
  {
    mScoreView.release();
  }

}
