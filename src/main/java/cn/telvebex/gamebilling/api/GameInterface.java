/*
 * Static billing entry points built around one shared instance that initializeApp creates;
 * doBilling and exit read that instance, so initializeApp must run first. doBilling looks up a
 * charge point by consumer code in a raw XML resource. On the main thread it shows a confirm
 * dialog whose positive button sends the charge through Charge.charge, and it reports the outcome
 * via BillingCallback. exit shows a dialog wrapping GameExitView and forwards the user's choice to
 * GameExitCallback, while viewMoreGames opens the server's more-games page with a view intent.
 */
package cn.telvebex.gamebilling.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.telvebex.gamebilling.request.BaseRequest;
import cn.telvebex.gamebilling.resource.Charge;
import cn.telvebex.gamebilling.resource.ChargePoint;
import cn.telvebex.gamebilling.response.ChargePointListResponse;
import cn.telvebex.gamebilling.view.GameExitView;
import cn.telvebex.sdk.resource.ResourceClass;
import cn.telvebex.sdk.response.Response;
import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

/**
 * 计费SDK的接口：初始化、计费、退出确认、音乐开关、更多游戏
 */
public class GameInterface
{
  private static final String TAG = "GameInterface";

  /** 游戏的资费点列表（res/raw，consumerCodeList格式） */
  private static final String CHARGE_POINTS = "gc_billing_charge_points";

  /** 计费服务器上的计费路径 */
  private static final String CHARGE_PATH = "charge";

  /** 更多游戏页面的路径 */
  private static final String MORE_GAMES_PATH = "more_games";

  /**
   * Stays null until the first initializeApp call and is replaced by every later one.
   */
  private static GameInterface sInstance;

  /**
   * Owns every dialog and message shown here and supplies the resources the charge point list is
   * read from.
   */
  private Activity mContext;
  private String mGameName;
  private String mCpName;
  private String mServiceTel;
  private boolean mMusicEnabled = true;

  /**
   * doBilling reports failure when the code has no charge point or the charge fails, and cancel
   * when the user declines or backs out of the confirm dialog.
   */
  public interface BillingCallback
  {
    void onBillingSuccess();

    void onBillingFail();

    void onUserOperCancel();
  }

  public interface GameExitCallback
  {
    void onConfirmExit();

    void onCancelExit();
  }

  private GameInterface(Activity activity, String gameName, String cpName, String serviceTel)
  {
    mContext = activity;
    mGameName = gameName;
    mCpName = cpName;
    mServiceTel = serviceTel;
  }

  public static GameInterface getInstance()
  {
    return sInstance;
  }

  public Activity getContext()
  {
    return mContext;
  }

  public static void initializeApp(Activity activity, String gameName, String cpName, String serviceTel)
  {
    // The response, charge and charge point types are registered here; findChargePoint accepts the
    // parsed XML only when it comes back as a ChargePointListResponse.
    sInstance = new GameInterface(activity, gameName, cpName, serviceTel);
    ResourcesUtil.init(activity);
    ResourceClass.register(Response.getResourceClass());
    ResourceClass.register(Charge.getResourceClass());
    ResourceClass.register(ChargePoint.getResourceClass());
    ResourceClass.register(ChargePointListResponse.getResourceClass());
    Util.log(TAG, "initializeApp " + gameName + " / " + cpName);
  }

  public static boolean isMusicEnabled()
  {
    // Music counts as enabled until initializeApp has run.
    return sInstance == null || sInstance.mMusicEnabled;
  }

  /**
   * 计费：按计费代码找到资费点，向用户确认名称和资费后发出计费请求
   * 
   * @param useSms 是否以短信计费（此处均经计费服务器）
   * @param isRepeated 是否可以重复购买
   * @param billingIndex 计费代码（资费点的consumercode）
   */
  public static void doBilling(boolean useSms, boolean isRepeated, final String billingIndex,
      final BillingCallback callback)
  {
    // The lookup runs on the caller's thread and rereads and reparses the raw resource on every
    // call; only the UI work is posted to the main looper.
    final Activity activity = sInstance.mContext;
    final ChargePoint point = findChargePoint(billingIndex);
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        // A null point covers a missing or unreadable resource, a list that did not parse, and a
        // code with no match.
        if (point == null)
        {
          Util.showMessage(activity, ResourcesUtil.getRString("gc_billing_no_charge"));
          callback.onBillingFail();
          return;
        }
        // The format string receives the consumer name first and the price point second.
        String info = String.format(ResourcesUtil.getRString("gc_billing_info_1"),
            point.getConsumerName(), point.getPricePoint());
        new AlertDialog.Builder(activity)
            .setTitle(ResourcesUtil.getRString("gc_billing_title"))
            .setMessage(info)
            .setPositiveButton(ResourcesUtil.getRString("gc_billing_dialog_sure"),
                new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    charge(activity, point, callback);
                  }
                })
            .setNegativeButton(ResourcesUtil.getRString("gc_billing_dialog_cancel"),
                new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    callback.onUserOperCancel();
                  }
                })
            .setOnCancelListener(new DialogInterface.OnCancelListener()
            {
              // Cancelling the dialog, for example with back, is reported the same way as the
              // negative button.
              public void onCancel(DialogInterface dialog)
              {
                callback.onUserOperCancel();
              }
            })
            .show();
      }
    });
  }

  /**
   * Shows the success text or the failure message to the user before calling back.
   */
  private static void charge(final Activity activity, ChargePoint point, final BillingCallback callback)
  {
    Charge.charge(CHARGE_PATH, point.getConsumerCode(), null, null, new Charge.ChargeCallback()
    {
      public void onSuccess()
      {
        Util.showMessage(activity, ResourcesUtil.getRString("gc_billing_ok"));
        callback.onBillingSuccess();
      }

      public void onFailure(String message)
      {
        Util.showMessage(activity, message);
        callback.onBillingFail();
      }
    });
  }

  private static ChargePoint findChargePoint(String billingIndex)
  {
    Object list = Util.getObjectFromXml(readChargePoints());
    // Any result that is not a ChargePointListResponse carrying a list is logged and treated as no
    // match.
    if (!(list instanceof ChargePointListResponse)
        || ((ChargePointListResponse) list).getChargePoints() == null)
    {
      Util.log(TAG, "charge points: " + list);
      return null;
    }
    for (ChargePoint point : ((ChargePointListResponse) list).getChargePoints())
    {
      // The first entry with an equal consumer code wins; a null billingIndex never matches.
      if (billingIndex != null && billingIndex.equals(point.getConsumerCode()))
      {
        return point;
      }
    }
    return null;
  }

  private static byte[] readChargePoints()
  {
    int id = ResourcesUtil.getIdentifier(CHARGE_POINTS, "raw");
    // An identifier of 0 is taken to mean the resource does not exist.
    if (id == 0)
    {
      return null;
    }
    try
    {
      InputStream in = sInstance.mContext.getResources().openRawResource(id);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      // Copies in 1024-byte chunks until read returns -1 at end of stream.
      for (int n; (n = in.read(buf)) > 0;)
      {
        out.write(buf, 0, n);
      }
      in.close();
      return out.toByteArray();
    }
    catch (IOException e)
    {
      Util.log(TAG, e.toString());
      return null;
    }
  }

  /**
   * 退出确认：确定时onConfirmExit，取消时onCancelExit
   */
  public static void exit(final GameExitCallback callback)
  {
    final Activity activity = sInstance.mContext;
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        // The dialog is created before the view so the view's callback can dismiss it.
        final Dialog dialog = new Dialog(activity);
        final GameExitView view = new GameExitView(activity, new GameExitCallback()
        {
          public void onConfirmExit()
          {
            // Dismissing before forwarding closes the dialog first and fires the dismiss listener,
            // which frees the splash image.
            dialog.dismiss();
            callback.onConfirmExit();
          }

          public void onCancelExit()
          {
            dialog.dismiss();
            callback.onCancelExit();
          }
        });
        dialog.setTitle(sInstance.mGameName);
        dialog.setContentView(view);
        // A cancel reports onCancelExit too; because cancelling also dismisses, the splash is
        // freed on that path as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface d)
          {
            callback.onCancelExit();
          }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
          public void onDismiss(DialogInterface d)
          {
            view.destroySplash();
          }
        });
        dialog.show();
      }
    });
  }

  /**
   * 打开计费服务器上的更多游戏页面
   */
  public static void viewMoreGames(Activity activity)
  {
    // Server URL and path are joined by plain concatenation, so the configured server URL must end
    // with its own path separator.
    activity.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse(BaseRequest.getServerUrl() + MORE_GAMES_PATH)));
  }
}
