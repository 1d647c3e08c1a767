/*
 * Drives a bottom menu bar of three tabs (interaction, user home, stroll) whose icons and
 * backgrounds follow the current page of a FlipLayout. initView must run after the layout is
 * inflated, because it binds the child views and the touch listeners. setHandler and setFlipLayout
 * must be called before any touch ends, since ACTION_UP reads both. Icons are byte blobs in the
 * shared CommunityActivity.sCategory map, keyed by the tab key, with "_FOCUS" appended for the
 * highlighted variant. A missing blob is requested on a background thread by fetchIcon, and
 * mHandlerRefreshIcon applies the result.
 */
package cn.telvebex.gamecommunity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部功能菜单
 */

public class FuncMenuView extends LinearLayout {
    /**
     * Appended to a tab key to find its focused icon entry; for example "USERHOME" becomes
     * "USERHOME_FOCUS".
     */
    private static final String PREFIX = "_FOCUS";// 获取获得焦点图标后缀
    private LinearLayout mLnlInteraction;
    private LinearLayout mLnlUser;
    private LinearLayout mLnlGame;

    private ImageView mImgInteraction;
    private ImageView mImgUser;
    private ImageView mImgGame;

    /**
     * Read by the touch listeners to learn which page is showing; null until setFlipLayout is
     * called.
     */
    private FlipLayout mFlipLayout;// 中间页面容器
    /**
     * Activity-side handler that receives each tab release as a message with what 0 and arg1 set
     * to the tab index.
     */
    private Handler handler;
    private Context mContext;

    /**
     * Tab containers in index order (0 interaction, 1 user, 2 game), filled by initView;
     * changeBackground maps its index onto this order.
     */
    private List<View> views = new ArrayList<View>();

    public FuncMenuView(Context context) {
        super(context);
        this.mContext = context;
    }

    public FuncMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the view, and background fetches reach the ImageViews through it. A category
     * whose key is not one of the three plain tab keys changes no image.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerRefreshIcon = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only a Category in msg.obj is handled; other messages are dropped.
            if (msg.obj != null && msg.obj instanceof Category) {
                Category category = (Category) msg.obj;
                if ("INTERACTION".equals(category.getKey())) {
                    mImgInteraction.setImageBitmap(Util
                            .getBitmapFromBytes(category.getBlob()));
                } else if ("USERHOME".equals(category.getKey())) {
                    mImgUser.setImageBitmap(Util.getBitmapFromBytes(category
                            .getBlob()));
                } else if ("STROLL".equals(category.getKey())) {
                    mImgGame.setImageBitmap(Util.getBitmapFromBytes(category
                            .getBlob()));
                }
            }
        }
    };

    /**
     * 重新拉取图片
     * 
     * @param key
     * 
     */
    public void fetchIcon(final String key) {
        // Looks up both the plain and the focused entry for the key and requests only those whose
        // blob is still null, so icons already loaded are not fetched again; keys missing from the
        // map are skipped. Each call starts a new thread.
        Thread thread = new Thread() {
            public void run() {
                Category cg = CommunityActivity.sCategory.get(key);
                if (cg != null && cg.getBlob() == null) {
                    // The refresh handler is passed along so that the loaded icon can be set on
                    // the view's thread.
                    Category.getCategoryIcon(mContext, mHandlerRefreshIcon, cg);
                }

                Category cgFocus = CommunityActivity.sCategory
                        .get(key + PREFIX);
                if (cgFocus != null && cgFocus.getBlob() == null) {
                    Category.getCategoryIcon(mContext, mHandlerRefreshIcon,
                            cgFocus);
                }
            }
        };
        thread.start();
    }

    /**
     * 加载或刷新图标
     * 
     * @param key
     *            加载图标的键值
     * @param icon
     *            图标控件的引用
     * 
     * @param isFocused
     *            图标是否需要设成获得焦点状态
     * 
     * 
     */
    private void getImgIcon(String key, ImageView icon, boolean isFocused) {
        // Picks the "_FOCUS" entry when focused, otherwise the plain one. If that entry or its
        // blob is absent, the ImageView keeps its current image and fetchIcon is started for the
        // plain key, which checks both variants.
        if (isFocused) {
            Category cgFocus = CommunityActivity.sCategory.get(key + PREFIX);
            if (cgFocus != null && cgFocus.getBlob() != null) {
                icon.setImageBitmap(Util.getBitmapFromBytes(cgFocus.getBlob()));
            } else {
                fetchIcon(key);
            }
        } else {
            Category cg = CommunityActivity.sCategory.get(key);
            if (cg != null && cg.getBlob() != null) {
                icon.setImageBitmap(Util.getBitmapFromBytes(cg.getBlob()));
            } else {
                fetchIcon(key);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void changeBackground(int idx) {

        // Indexes outside 0..views.size()-1 leave every background unchanged. For idx 1, the user
        // tab gets the selected background and the other two are cleared.
        if (idx > -1 && idx < views.size()) {
            for (int i = 0; i < views.size(); i++) {
                if (idx == i) {
                    views.get(i).setBackgroundDrawable(
                            ResourcesUtil.getDrawable("gc_bottom_icon_selected"));
                } else {
                    views.get(i).setBackgroundDrawable(null);
                }
            }
        }

        // Exactly one tab gets its focused icon and the other two get plain icons; any other index
        // changes no icon.
        switch (idx) {
        case 0:
            getImgIcon("INTERACTION", mImgInteraction, true);
            getImgIcon("USERHOME", mImgUser, false);
            getImgIcon("STROLL", mImgGame, false);
            break;
        case 1:
            getImgIcon("INTERACTION", mImgInteraction, false);
            getImgIcon("USERHOME", mImgUser, true);
            getImgIcon("STROLL", mImgGame, false);
            break;
        case 2:
            getImgIcon("INTERACTION", mImgInteraction, false);
            getImgIcon("USERHOME", mImgUser, false);
            getImgIcon("STROLL", mImgGame, true);
            break;

        default:
            break;
        }
    }

    @SuppressWarnings("deprecation")
    public void initView() {
        // Cleared first, so that calling initView again does not append duplicate containers and
        // shift the index-to-tab mapping.
        views.clear();
        mLnlInteraction = (LinearLayout) findViewById(ResourcesUtil
                .getId("gcLnlInteraction"));
        mLnlUser = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlUser"));
        mLnlGame = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlGame"));

        mImgInteraction = (ImageView) findViewById(ResourcesUtil
                .getId("gcIvInteraction"));
        mImgUser = (ImageView) findViewById(ResourcesUtil.getId("gcIvUser"));
        mImgGame = (ImageView) findViewById(ResourcesUtil.getId("gcIvGame"));

        // The order of these adds fixes the indexes that changeBackground uses.
        views.add(mLnlInteraction);
        views.add(mLnlUser);
        views.add(mLnlGame);

        // Each listener consumes every event by returning true. Press shows the grey highlight.
        // Release sets icon and background from whether the flip layout already shows this tab's
        // page (0 here), then reports the tap to the activity.
        mLnlInteraction.setOnTouchListener(new OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLnlInteraction.setBackgroundDrawable(ResourcesUtil
                            .getDrawable("gc_bottom_icon_hl"));// 按下变灰色
                    break;
                // The state shown on release follows the page currently displayed, not the tap
                // itself; switching pages is left to whatever handles the message. A null flip
                // layout or handler here throws NullPointerException.
                case MotionEvent.ACTION_UP:
                    // 处理松开后效果
                    if (getFlipLayout().getCurScreen() == 0) {
                        getImgIcon("INTERACTION", mImgInteraction, true);
                        mLnlInteraction.setBackgroundDrawable(ResourcesUtil
                                .getDrawable("gc_bottom_icon_selected"));// 加背景
                    } else {
                        getImgIcon("INTERACTION", mImgInteraction,
                                false);
                        mLnlInteraction.setBackgroundDrawable(null);
                    }
                    // arg1 0 identifies the interaction tab to the activity handler.
                    handler.sendMessage(handler.obtainMessage(0,
                            0, 0));
                    break;

                }
                // Consuming ACTION_DOWN is what makes the matching ACTION_UP arrive at this
                // listener.
                return true;
            }
        });

        // Same press and release handling as the interaction tab, checked against page 1 and
        // reported with arg1 1.
        mLnlUser.setOnTouchListener(new OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLnlUser.setBackgroundDrawable(ResourcesUtil
                            .getDrawable("gc_bottom_icon_hl"));// 按下变灰色
                    break;
                case MotionEvent.ACTION_UP:

                    // 处理松开后效果
                    if (getFlipLayout().getCurScreen() == 1) {
                        getImgIcon("USERHOME", mImgUser, true);
                        mLnlUser.setBackgroundDrawable(ResourcesUtil
                                .getDrawable("gc_bottom_icon_selected"));// 加背景
                    } else {
                        getImgIcon("USERHOME", mImgUser, false);
                        mLnlUser.setBackgroundDrawable(null);
                    }
                    handler.sendMessage(handler.obtainMessage(0,
                            1, 0));
                    break;

                }
                return true;
            }
        });

        // Same press and release handling, checked against page 2 and reported with arg1 2.
        mLnlGame.setOnTouchListener(new OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLnlGame.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_bottom_icon_hl"));// 按下变灰色
                    break;
                case MotionEvent.ACTION_UP:
                    // 处理松开后效果

                    if (getFlipLayout().getCurScreen() == 2) {
                        getImgIcon("STROLL", mImgGame, true);
                        mLnlGame.setBackgroundDrawable(ResourcesUtil
                                .getDrawable("gc_bottom_icon_selected"));// 加背景
                    } else {
                        getImgIcon("STROLL", mImgGame, false);
                        mLnlGame.setBackgroundDrawable(null);
                    }

                    handler.sendMessage(handler.obtainMessage(0,
                            2, 0));
                    break;

                }
                return true;
            }
        });

    }

    /**
     * Both size getters measure only the game icon, and return 0 before layout has run.
     */
    public int getChildWidth() {
        return mImgGame.getWidth();
    }

    public int getChildHeight() {
        return mImgGame.getHeight();
    }

    /**
     * 与activity通讯Handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Overrides View.getHandler to return the injected activity handler instead of the view's own;
     * null before setHandler.
     */
    @Override
    public Handler getHandler() {
        return this.handler;
    }

    /**
     * 中间容器需注入给底部菜单，更改图标状态时使用
     * 
     * @param mFlipLayout
     */
    public void setFlipLayout(FlipLayout mFlipLayout) {
        this.mFlipLayout = mFlipLayout;
    }

    public FlipLayout getFlipLayout() {
        return this.mFlipLayout;
    }

}
