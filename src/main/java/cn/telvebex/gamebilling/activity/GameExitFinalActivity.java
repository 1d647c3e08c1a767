/*
 * Shows a full-screen exit view and routes its two outcomes: confirming goes back to the opening
 * activity with a cancel-billing flag, and cancelling just closes this screen.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.GameExitView;

public class GameExitFinalActivity extends Activity
{
  private GameExitView mGameExit;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mGameExit = new GameExitView(this, new GameInterface.GameExitCallback()
    {
      public void onConfirmExit()
      {
        Intent intent = new Intent(GameExitFinalActivity.this,
            GameOpenActivity.class);
        // CLEAR_TOP removes activities stacked above an existing GameOpenActivity, so the opening
        // screen is not stacked a second time.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userCancelBilling", true);
        startActivity(intent);
      }

      public void onCancelExit()
      {
        finish();
      }
    });
    setContentView(mGameExit);
  }

  public void onDestroy()
  {
    super.onDestroy();
    if (mGameExit != null)
    {
      mGameExit.destroySplash();
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Back clears the view's static more-game ask flag before the default back handling runs.
      GameExitView.setMoreGameAsk(false);
    }
    return super.onKeyDown(keyCode, event);
  }
}
