/*
 * Builds the exit confirmation content as a vertical stack: an optional splash image from assets,
 * a prompt, and a button row with confirm, cancel and, when enabled, more games. Confirm and
 * cancel only forward to the callback. The owner must close its container itself and call
 * destroySplash to release the image.
 */
package cn.telvebex.gamebilling.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.sdk.util.ResourcesUtil;

/**
 * 退出确认界面：闪屏图片、提示、确定/取消，以及“更多游戏”
 */
public class GameExitView extends LinearLayout {

    /** 闪屏图片（assets中） */
    private static final String SPLASH = "gc_exit_splash.png";

    /**
     * Shared by every instance and read only in the constructor, so changing it affects only views
     * built afterwards.
     */
    private static boolean sMoreGameAsk = true;

    private Image mSplash;

    public static void setMoreGameAsk(boolean ask) {
        sMoreGameAsk = ask;
    }

    public GameExitView(final Context context, final GameInterface.GameExitCallback callback) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        try {
            // If the asset cannot be loaded, the view is built without a splash.
            mSplash = Image.createImage(context, SPLASH);
        } catch (IOException e) {
            mSplash = null;
        }
        if (mSplash != null) {
            ImageView splash = new ImageView(context);
            splash.setImageBitmap(mSplash.getBitmap());
            addView(splash);
        }
        TextView message = new TextView(context);
        message.setText(ResourcesUtil.getRString("gc_confirm_to_exit"));
        message.setGravity(Gravity.CENTER);
        addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        Button confirm = new Button(context);
        confirm.setText(ResourcesUtil.getRString("gc_billing_dialog_sure"));
        confirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                callback.onConfirmExit();
            }
        });
        buttons.addView(confirm);
        Button cancel = new Button(context);
        cancel.setText(ResourcesUtil.getRString("gc_billing_dialog_cancel"));
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                callback.onCancelExit();
            }
        });
        buttons.addView(cancel);
        // The more-games button needs an Activity to start the view intent, so it is left out for
        // other contexts even when enabled.
        if (sMoreGameAsk && context instanceof Activity) {
            Button more = new Button(context);
            more.setText(ResourcesUtil.getRString("gc_billing_more_games"));
            more.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    GameInterface.viewMoreGames((Activity) context);
                }
            });
            buttons.addView(more);
        }
        addView(buttons);
    }

    /**
     * 释放闪屏图片
     */
    public void destroySplash() {
        // A second call does nothing, because the field is cleared after recycling.
        if (mSplash != null) {
            mSplash.recycle();
            mSplash = null;
        }
    }
}
