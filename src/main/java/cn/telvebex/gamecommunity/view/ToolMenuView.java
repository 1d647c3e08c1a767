/*
 * Builds and shows a popup menu with three rows: switching account opens the login screen, refresh
 * asks the hosting CommunityActivity to reload its data, and help opens the help screen. The
 * constructor does all setup through initPopup, so show can be called as soon as the object
 * exists; it places the popup at the top right, just below the title bar and status bar. Each
 * row's icon comes from a Category read from the local database, with a default image set first.
 * Rows consume their own touch events to draw a pressed colour, and their clicks are fired from
 * changeBackground.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.LoginActivity;
import cn.telvebex.gamecommunity.activity.SystemHelpActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class ToolMenuView {

    private Context mContext;
    private LayoutInflater mInflater;
    private ImageView mIvChangeAccount;
    private ImageView mIvRefresh;
    private ImageView mIvHelp;
    private Category mCgAccount;
    private Category mCgRefresh;
    private PopupWindow mPopupWindow;
    private Category mCgHelp;
    /**
     * Vertical offset of the popup in pixels, filled in initPopup as title bar height plus status
     * bar height; it is 0 until then.
     */
    private int mPopupWindowTop = 0;

    public ToolMenuView(Context context) {
        this.mContext = context;
        this.initPopup();
    }

    /**
     * width and height are not read; the popup is anchored to the window of view at the top right,
     * 5 pixels in from the right edge and mPopupWindowTop pixels down, and mPopupWindow must
     * already exist, which the constructor ensures.
     */
    public void show(int width, int height, View view) {
        mPopupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, -5, this.mPopupWindowTop);
    }
    
    /**
     * Does nothing while the popup is hidden; when it is showing it is dismissed and shown again,
     * so its position is worked out afresh against the given view.
     */
    public void showWhenSaveInstanceState(int width, int height, View view) {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            this.show(width, height, view);
        }
    }

    public void initPopup() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 解析视图对象
        View view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_popup"), null);
        LinearLayout switchingLayout = (LinearLayout) view.findViewById(ResourcesUtil.getId("gcLnSwitching"));
        LinearLayout refreshLayout = (LinearLayout) view.findViewById(ResourcesUtil.getId("gcLnRefresh"));
        LinearLayout helpLayout = (LinearLayout) view.findViewById(ResourcesUtil.getId("gcLnHelp"));

        mIvChangeAccount = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvAccount"));
        mIvRefresh = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvRefresh"));
        mIvHelp = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvHelp"));

        getIcon(mCgAccount, mIvChangeAccount, "CHANGEACCOUNT");
        getIcon(mCgRefresh, mIvRefresh, "REFRESH");
        getIcon(mCgHelp, mIvHelp, "HELP");

        mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setAnimationStyle(ResourcesUtil.getStyle("PopupAnimation"));
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        // 允许弹窗超出屏幕边界
        mPopupWindow.setClippingEnabled(false);

        // 这个是为了点击“返回Back”也能使其消失,并且并不会影响你的背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Returning false intercepts nothing, so touches reach the popup's content as usual.
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Example: a 48-pixel title bar and a 25-pixel status bar give a top offset of 73 pixels.
        mPopupWindowTop = mContext.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_title_bar_view_height"));
        mPopupWindowTop += mContext.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_status_bar_height"));
        // The listener returns true, so the row's own touch handling never sees the event; the
        // click only happens through performClick in changeBackground on ACTION_UP, and without
        // that call the OnClickListener below would never run.
        switchingLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                changeBackground(view, event);
                return true;
            }
        });
        switchingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        });
        refreshLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                changeBackground(view, event);
                return true;
            }
        });
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Refreshing only works when the menu was built with a CommunityActivity as its
                // context; with any other context the tap just closes the popup.
                if (mContext instanceof CommunityActivity) {
                    ((CommunityActivity) mContext).fetchData();
                }
            }
        });
        helpLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                changeBackground(view, event);
                return true;
            }
        });
        helpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                mContext.startActivity(new Intent(mContext, SystemHelpActivity.class));
            }
        });
    }

    /**
     * Uses the given category when set, otherwise loads it from DBHelper by categoryId. The
     * default image Const.IMG_FUNC is set first and stays when no category is found; a stored blob
     * is decoded into a bitmap, and a category without a blob is passed to
     * Category.getCategoryIcon.
     */
    private void getIcon(Category category, ImageView iv, String categoryId) {
        if (category == null) {
            category = DBHelper.getHelper(mContext).getCategory(categoryId);
        }
        iv.setImageResource(Const.IMG_FUNC);
        if (category != null && category.getBlob() != null) {
            iv.setImageBitmap(Util.getBitmapFromBytes(category.getBlob()));
        } else if (category != null) {
            Category.getCategoryIcon(mContext, iv, category);
        }
    }

    /**
     * Pressing paints the row cyan; lifting clears the colour and fires the click, while a
     * cancelled gesture only clears the colour so no click runs, and moves and other actions are
     * ignored.
     */
    private void changeBackground(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            view.setBackgroundColor(Color.CYAN);
            break;
        case MotionEvent.ACTION_UP:
            view.setBackgroundColor(Color.TRANSPARENT);
            view.performClick();
            break;
        case MotionEvent.ACTION_CANCEL:
            view.setBackgroundColor(Color.TRANSPARENT);
            break;
        default:
            break;
        }
    }

}
