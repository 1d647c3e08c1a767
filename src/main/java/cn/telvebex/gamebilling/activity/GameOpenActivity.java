/*
 * Finishes every activity in the task when it is launched, or handed a new intent, with the
 * userCancelBilling extra set to true.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 计费SDK的入口界面；带userCancelBilling返回到这里时结束程序
 */
public class GameOpenActivity extends Activity
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    handleIntent(getIntent());
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Stores the new intent so later getIntent calls return it rather than the launching one.
    setIntent(intent);
    handleIntent(intent);
  }

  private void handleIntent(Intent intent)
  {
    if (intent != null && intent.getBooleanExtra("userCancelBilling", false))
    {
      // 结束本任务中的所有界面，即结束程序
      finishAffinity();
    }
  }
}
