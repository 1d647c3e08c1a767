/*
 * Runs a three-page community screen. A FlipLayout holds three containers: interaction, user and
 * game. A bottom FuncMenuView switches between them, and a popup grid menu lists the DBHelper
 * modules for the tapped page. Content views come from a key-driven factory and are cached in the
 * static sStateView map. changeView routes a key to a page by its parent module, and
 * mCurrentViewKey records which key each page shows, so onResume, fetchData and onActivityResult
 * reach the visible view. An ad Timer polls periodically, and each resume resubmits stored pending
 * scores and achievements on a background thread.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.telvebex.gamecommunity.adapter.PopupGridViewAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.resource.PendingData;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.AchievementView;
import cn.telvebex.gamecommunity.view.AdvertisementView;
import cn.telvebex.gamecommunity.view.BaseView;
import cn.telvebex.gamecommunity.view.ChallengeView;
import cn.telvebex.gamecommunity.view.DynamicView;
import cn.telvebex.gamecommunity.view.FlipLayout;
import cn.telvebex.gamecommunity.view.FuncMenuView;
import cn.telvebex.gamecommunity.view.GameListView;
import cn.telvebex.gamecommunity.view.LeaderboardView;
import cn.telvebex.gamecommunity.view.MasterView;
import cn.telvebex.gamecommunity.view.MedalView;
import cn.telvebex.gamecommunity.view.MessageView;
import cn.telvebex.gamecommunity.view.ProfileView;
import cn.telvebex.gamecommunity.view.ScoreView;
import cn.telvebex.gamecommunity.view.ShareCategoryView;
import cn.telvebex.gamecommunity.view.TopicView;
import cn.telvebex.gamecommunity.view.UserFriendView;
import cn.telvebex.gamecommunity.view.UserGameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen indexes 0, 1 and 2 are used throughout for the interaction, user and game areas; they
 * serve both as flip layout page numbers and as bottom menu button positions.
 */
public class CommunityActivity extends BaseActivity
{
    /**
     * 缓存各个界面的BaseView, Key为模块编码
     */
    public static HashMap<String, BaseView> sStateView = new HashMap<String, BaseView>();
    /**
     * 缓存分类信息
     */
    public static HashMap<String, Category> sCategory = new HashMap<String, Category>();

    // 界面上显示的各个组件
    private LinearLayout mMainContentInteraction;// 动态、成就、做任务、发排名的父控件
    private LinearLayout mMainContentUser;// 用户信息的父控件
    private LinearLayout mMainContentGame;// 游戏的父控件

    /**
     * The one adapter behind the popup grid; changePopupView swaps its items for the tapped page
     * before the popup is shown.
     */
    private PopupGridViewAdapter mAdapter;

    private FlipLayout mFliperLayout;
    private PopupWindow mPopupWindow;// 弹出View
    private FuncMenuView mMenuBarView;
    private LinearLayout mBottomLayout;
    private LayoutInflater mInflater;
    /**
     * The java.util.Timer runs its task on its own background thread, not the UI thread; onDestroy
     * cancels it.
     */
    private Timer mTimerFetchAd;
    private AdvertisementView mViewAd;
    /**
     * Its parity decides whether a bottom button tap opens the popup, with odd counts showing it;
     * it is reset to 0 when a different button is tapped, when the popup is dismissed from code,
     * and when dispatchTouchEvent sees a touch outside the button bands.
     */
    private int mButtonClickCount = 0;// 点击主菜单按钮的次数
    /**
     * In popupWindow this is the button of the previous popup request; changeView also overwrites
     * it with the page shown before a switch.
     */
    private int mLastScreen = 0;// 底部按钮的上一个位置
    /**
     * Kept in step with the visible page by the fling listener and by changeView; lifecycle
     * methods use it to find the active view.
     */
    private int mCurrentScreen = 0;// 底部按钮的当前位置
    /**
     * Replaced by the "DefaultFunctionKey" intent extra when that is non-empty; "LEADERBOARD" is
     * handled specially by initData.
     */
    private String mDefaultFunctionKey = "USERDYNAMIC";// 默认选中项目的键值
    /**
     * Maps page index 0 to 2 to the module key shown on that page; the key is then looked up in
     * sStateView.
     */
    private Map<Integer, String> mCurrentViewKey = new HashMap<Integer, String>(); // 当前显示View的键值
    /**
     * Filled by the first successful leaderboard fetch; once non-empty, later leaderboard requests
     * skip the network.
     */
    private List<LeaderboardCategory> mCategories = new ArrayList<LeaderboardCategory>();// 排行榜分类
    /**
     * Null until changePopupView or changeRootView page 2 assigns it, so initPopup first hands the
     * adapter a null list.
     */
    private List<Module> mModules;// 弹出菜单列表
    /**
     * Holds the bottom bar height in pixels; it is used as the y offset of a BOTTOM-gravity popup
     * so the menu sits just above the bar.
     */
    private int mPopupWindowTop = 0;// 底部菜单的高度

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Layout, string, id and dimen ids are all resolved by name at runtime through
        // ResourcesUtil rather than through generated constants.
        setContentView(ResourcesUtil.getLayout("gc_activity_community_main"));
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initTitle(null);

        if (getIntent() != null)
        {
            mDefaultFunctionKey = getIntent().getStringExtra("DefaultFunctionKey");
            // A missing or empty extra falls back to the dynamic view, so mDefaultFunctionKey is
            // never left null.
            mDefaultFunctionKey = TextUtils.isEmpty(mDefaultFunctionKey) ? "USERDYNAMIC" : mDefaultFunctionKey;
        }

        // The order matters: initData adds to the containers and flips the FlipLayout that
        // initControl looks up, and popupWindow needs the adapter that initPopup creates.
        initCategory();
        initControl();
        initPopup();
        initADView();
        initData();
    }

    /**
     * Builds a new content view for a module key. It inflates the matching layout, gives the view
     * this activity, initialises it and sets its title. Unknown keys return null and cache
     * nothing. Each non-null result also sets the activity title and replaces any earlier cached
     * view under the same key in sStateView.
     */
    private View getMainContentView(String key)
    {
        BaseView mainView = null;
        // 根据条目编码获取对应的View
        if ("USERDYNAMIC".equals(key))
        {// 动态
            mainView = (DynamicView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_dynamic"), null);
            ((DynamicView) mainView).setActivity(CommunityActivity.this);
            ((DynamicView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_itr_dynamic")));
        }
        else if ("GAMECIRCLE".equals(key))
        {// 话题
            mainView = (TopicView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_topic"), null);
            ((TopicView) mainView).setActivity(CommunityActivity.this);
            ((TopicView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_itr_topic")));
        }
        else if ("ACHIEVEMENT".equals(key))
        {// 成就
            mainView = (AchievementView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_achievement"), null);
            ((AchievementView) mainView).setActivity(CommunityActivity.this);
            ((AchievementView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_itr_achievement")));
        }
        else if ("CHALLENGER".equals(key))
        {// 挑战
            mainView = (ChallengeView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_challenge"), null);
            ((ChallengeView) mainView).setActivity(CommunityActivity.this);
            ((ChallengeView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_itr_challenge")));
        }
        else if ("LEADERBOARD_CATEGORY".equals(key))
        {// 排行榜选择分类
            mainView = (LeaderboardView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_leaderboard"), null);
            ((LeaderboardView) mainView).setActivity(CommunityActivity.this);
            ((LeaderboardView) mainView).initView(getCategories());
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_itr_leaderboard")));
        }
        else if ("LEADERBOARD_SCORE".equals(key))
        {// 发排名
            mainView = (ScoreView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_score"), null);
            ((ScoreView) mainView).setActivity(CommunityActivity.this);
            ((ScoreView) mainView).initView();
            // The score view reuses the leaderboard title string rather than having its own.
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_itr_leaderboard")));
        }
        else if ("MESSAGE".equals(key))
        {// 用户信息—我的通知
            mainView = (MessageView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_message"), null);
            ((MessageView) mainView).setActivity(CommunityActivity.this);
            ((MessageView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_user_message")));
        }
        else if ("USERGAME".equals(key))
        {// 用户信息—我的游戏
            mainView = (UserGameView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_user_game"), null);
            ((UserGameView) mainView).setActivity(CommunityActivity.this);
            ((UserGameView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_user_game")));
        }
        else if ("FRIEND".equals(key))
        {// 用户信息—我的好友
            mainView = (UserFriendView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_user_friend"), null);
            ((UserFriendView) mainView).setActivity(CommunityActivity.this);
            ((UserFriendView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_user_friend")));
        }
        else if ("GAMEMASTER".equals(key))
        {// 用户信息—我要成为高手
            mainView = (MasterView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_master"), null);
            ((MasterView) mainView).setActivity(CommunityActivity.this);
            ((MasterView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_user_master")));
        }
        else if ("USERMEDAL".equals(key))
        {// 用户信息—我的勋章
            mainView = (MedalView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_medal"), null);
            ((MedalView) mainView).setActivity(CommunityActivity.this);
            ((MedalView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_user_medal")));
        }
        else if ("USERACCOUNT".equals(key))
        {// 用户信息—会员信息
            mainView = (ProfileView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_profile"), null);
            ((ProfileView) mainView).setActivity(CommunityActivity.this);
            ((ProfileView) mainView).initView();
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_user_profile")));
        }
        else if ("GAMEBRAND".equals(key))
        {// 品牌游戏
            mainView = (GameListView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_game_list"), null);
            ((GameListView) mainView).setActivity(CommunityActivity.this);
            ((GameListView) mainView).initView(4);
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_game_brand")));
        }
        else if ("FRIENDGAME".equals(key))
        {// 好友游戏
            mainView = (GameListView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_game_list"), null);
            ((GameListView) mainView).setActivity(CommunityActivity.this);
            ((GameListView) mainView).initView(2);
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_game_friend")));
        }
        else if ("GUESSUSERLOVE".equals(key))
        {// 猜你喜欢
            mainView = (GameListView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_game_list"), null);
            ((GameListView) mainView).setActivity(CommunityActivity.this);
            ((GameListView) mainView).initView(6);
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_game_guess")));
        }
        else if ("USERLOVE".equals(key))
        {// 最爱
            mainView = (GameListView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_game_list"), null);
            ((GameListView) mainView).setActivity(CommunityActivity.this);
            ((GameListView) mainView).initView(3);
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_game_lovest")));
        }
        else if ("NEWGAME".equals(key))
        {// 新游
            mainView = (GameListView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_game_list"), null);
            ((GameListView) mainView).setActivity(CommunityActivity.this);
            ((GameListView) mainView).initView(5);
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_game_newest")));
        }
        else if ("GAMERECOMMEND".equals(key))
        {// 游戏推荐
            mainView = (GameListView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_game_list"), null);
            ((GameListView) mainView).setActivity(CommunityActivity.this);
            ((GameListView) mainView).initView(7);
            mainView.setTitleText(getString(ResourcesUtil.getString("gc_title_game_typical")));
        }

        if (mainView != null)
        {
            // MATCH_PARENT in both directions makes the view fill its page container, which holds
            // only this one child.
            mainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The activity title switches to the new view as soon as it is built, even before the
            // caller attaches it.
            setTitleText(mainView.getTitleText());
            // Caching here lets changeView and changeRootView reuse the view and restore its title
            // later.
            sStateView.put(key, mainView);
        }

        return mainView;
    }

    /**
     * 弹出View，设置底部菜单背景色
     * 
     * @param popupViewValue 弹出View的下标
     */
    private void popupWindow(int popupViewValue)
    {
        // The menu content is reloaded for the tapped page on every call, even when this tap ends
        // with the popup closed.
        changePopupView(popupViewValue);
        // Tapping a different button restarts the count, so the first tap on any new button opens
        // the popup. Example: tap 0 gives count 1 and it shows; tap 0 again gives 2 and nothing is
        // shown; tap 1 resets to 0, then 1, and it shows.
        if (mLastScreen != popupViewValue)
        {
            mButtonClickCount = 0;
        }
        mButtonClickCount++;
        if (mButtonClickCount % 2 == 1)
        {// 点击奇数次，弹出
            mPopupWindow.showAtLocation(mMenuBarView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    mPopupWindowTop);
            // The tapped button is highlighted while the popup is open; the dismiss listener in
            // initPopup puts the highlight back on mCurrentScreen.
            mMenuBarView.changeBackground(popupViewValue);
        }
        mLastScreen = popupViewValue;
    }

    /**
     * Splits the screen width into three bands with integer division and strict comparisons, and
     * passes every event on unchanged. Only an x exactly on a band edge, or past the last full
     * band, resets the click count. Example: a width of 720 gives bands of 240, so x = 240 or x =
     * 480 matches none. Only X is tested, so the vertical position of the touch plays no part.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // 底部按钮(共3个)点击的位置
        int pointLong = mScreenWidth / 3;

        for (int i = 0; i < 3; i++)
        {
            if (ev.getX() > i * pointLong && ev.getX() < (i + 1) * pointLong)
            {
                return super.dispatchTouchEvent(ev);
            }
        }
        // 非底部动态状态栏按钮点击
        mButtonClickCount = 0;
        return super.dispatchTouchEvent(ev);
    }

    private void initControl()
    {
        mMainContentInteraction = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlMainInteraction"));
        mMainContentUser = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlMainPersonal"));
        mMainContentGame = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlMainGame"));

        mFliperLayout = (FlipLayout) findViewById(ResourcesUtil.getId("gcFlipLayoutMain"));
        // When the flip layout reports a page change, the current page, the button highlight and
        // the page content are all brought into line with the new page index.
        mFliperLayout.setOnFlingChangedListener(new FlipLayout.OnFlingChangedListener()
        {
            @Override
            public void onFlingChanged(View view, int which)
            {
                mCurrentScreen = which;
                mMenuBarView.changeBackground(which);
                // changeRootView fills the new page with its default view if the page is empty;
                // otherwise it only restores the title.
                changeRootView(which);
            }
        });

        mMenuBarView = (FuncMenuView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_func_menu"), null);
        mMenuBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mMenuBarView.initView();
        mMenuBarView.setFlipLayout(mFliperLayout);
        // The menu bar reports button taps through this Handler. A message with what == 0 carries
        // the button index in arg1; other messages are ignored. The Handler binds to the looper of
        // the thread creating it, the UI thread here.
        mMenuBarView.setHandler(new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                if (message.what == 0)
                {
                    popupWindow(message.arg1);
                }
            }
        });
        mBottomLayout = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlFuncMenu"));
        mBottomLayout.addView(mMenuBarView);
    }

    public void initADView()
    {
        // With a null root, the attachToRoot flag has no effect; the inflated view comes back
        // unattached and is added to the ad container below.
        mViewAd = (AdvertisementView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_advertisement"), null,
                true);
        // 定时获取图片
        mTimerFetchAd = new Timer();
        mViewAd.initView();
        LinearLayout layoutAd = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlAdvertisement"));
        layoutAd.addView(mViewAd);

        // The first fetch runs after 3000 ms and then repeats every 2 * 60 * 1000 = 120000 ms,
        // which is two minutes. It runs on the Timer thread until onDestroy cancels it.
        mTimerFetchAd.schedule(new TimerTask()
        {
            public void run()
            {
                mViewAd.getAdvertisementList();
            }
        }, 3000, 2 * 60 * 1000);
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // The factory has no view for "LEADERBOARD" itself; getLeaderboardCategory picks the
        // category or score view and routes it through changeView.
        if ("LEADERBOARD".equals(mDefaultFunctionKey))
        {// 排行榜默认获取数据
            getLeaderboardCategory();
        }
        else
        {
            mMainContentInteraction.addView(getMainContentView(mDefaultFunctionKey));
            // Recording the key for page 0 lets onResume, fetchData and changeRootView find this
            // view in sStateView.
            mCurrentViewKey.put(0, mDefaultFunctionKey);
        }
        // Page 0 is shown first whatever the default key was.
        mFliperLayout.setToScreen(0);// 显示第一屏
    }

    /**
     * 初始化分类
     */
    private void initCategory()
    {
        // The map is static and outlives activity instances, so it is cleared before being rebuilt
        // from the database.
        sCategory.clear();
        List<Category> categories = DBHelper.getHelper(this).getCategories();
        // Top-level categories, with parent id "0", go in under their own key. Children go in
        // under the parent key joined to their own key. Example: parent key "A" and child key "B"
        // give "AB". A child whose parent id matches no category is not stored, and a repeated key
        // keeps the last category written.
        for (Category category : categories)
        {
            // key是分类的key,value是Category对象
            if ("0".equals(category.getParentId()))
            {
                sCategory.put(category.getKey(), category);
            }
            else
            {
                for (Category pCategory : categories)
                {
                    if (pCategory.getCategoryId().equals(category.getParentId()))
                    {
                        // key是父分类的key+分类的key,value是Category对象
                        sCategory.put(pCategory.getKey() + category.getKey(), category);
                    }
                }
            }
        }
    }

    /**
     * 初始化底部弹出对话框
     */
    private void initPopup()
    {
        View menuPopup = mInflater.inflate(ResourcesUtil.getLayout("gc_popup_menu"), null);
        GridView gvMenus = (GridView) menuPopup.findViewById(ResourcesUtil.getId("gcGvMenus"));
        mAdapter = new PopupGridViewAdapter(CommunityActivity.this);
        // mModules is still null here; the real items are set by changePopupView before the popup
        // is first shown.
        mAdapter.setItems(mModules);
        mAdapter.setActivity(this);
        gvMenus.setAdapter(mAdapter);
        // The constructor asks for a focusable popup, but setFocusable(false) below overrides
        // that, so key events such as Menu and Back keep reaching this activity's onKeyDown.
        mPopupWindow = new PopupWindow(menuPopup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with the background drawable set below, this lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        // With clipping off, the popup may be positioned partly beyond the screen edges when
        // placed above the bottom bar.
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            public void onDismiss()
            {
                // Whichever way the popup closes, the bar highlight returns to the page actually
                // shown.
                mMenuBarView.changeBackground(mCurrentScreen);
            }
        });
        // Read once here and used by every showAtLocation call in popupWindow.
        mPopupWindowTop = this.getResources()
                .getDimensionPixelSize(ResourcesUtil.getDimen("gc_bottom_menu_bar_view_height"));
    }

    /**
     * 改变弹出菜单内容
     * 
     * @param popupViewValue 屏幕下标
     */
    private void changePopupView(int popupViewValue)
    {
        // Maps page 0, 1 or 2 to its module group and reads that group from the database on each
        // call. Any other index returns before the adapter is touched, leaving the previous menu
        // items in place.
        if (popupViewValue == 0)
        {
            mModules = DBHelper.getHelper(this).getModules("INTERACTION");
        }
        else if (popupViewValue == 1)
        {
            mModules = DBHelper.getHelper(this).getModules("USERHOME");
        }
        else if (popupViewValue == 2)
        {
            mModules = DBHelper.getHelper(this).getModules("STROLL");
        }
        else
        {
            return;
        }
        mAdapter.setItems(mModules);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 改变显示的底层View
     * 
     * @param popupViewValue 屏幕下标
     */
    private void changeRootView(int popupViewValue)
    {
        // Runs on every page change. An empty page gets a default view: "USERDYNAMIC" for page 0,
        // "FRIEND" for page 1, and the first STROLL module with a showOrder of 1 or less for page
        // 2. A page that already has a view only restores its title.
        switch (popupViewValue)
        {
        case 0:
            if (mMainContentInteraction.getChildCount() == 0)
            {// 如果界面没有任何内容，则显示默认界面
                mCurrentViewKey.put(0, "USERDYNAMIC");
                mMainContentInteraction.addView(getMainContentView("USERDYNAMIC"));
            }
            else
            {// 设置Title
                // This branch needs mCurrentViewKey and sStateView to hold an entry for any page
                // whose container has a child; changeView and the default branches keep both in
                // step.
                setTitleText(sStateView.get(mCurrentViewKey.get(popupViewValue)).getTitleText());
            }
            break;
        case 1:
            if (mMainContentUser.getChildCount() == 0)
            {// 如果界面没有任何内容，则显示默认界面
                mCurrentViewKey.put(1, "FRIEND");
                mMainContentUser.addView(getMainContentView("FRIEND"));
            }
            else
            {// 设置Title
                setTitleText(sStateView.get(mCurrentViewKey.get(popupViewValue)).getTitleText());
            }
            break;
        case 2:
            if (mMainContentGame.getChildCount() == 0)
            {// 如果界面没有任何内容，则显示默认界面
                // This also overwrites mModules, the same field changePopupView fills for the
                // popup.
                mModules = DBHelper.getHelper(this).getModules("STROLL");
                for (Module module : mModules)
                {
                    // The first qualifying module in list order wins; if none qualifies, the page
                    // stays empty and no key is recorded for it.
                    if (module.getShowOrder() <= 1)
                    {
                        mCurrentViewKey.put(2, module.getKey());
                        mMainContentGame.addView(getMainContentView(module.getKey()));
                        break;
                    }
                }
            }
            else
            {// 设置Title
                setTitleText(sStateView.get(mCurrentViewKey.get(popupViewValue)).getTitleText());
            }
            break;
        }
    }

    /**
     * 切换View
     * 
     * @param key 模块编码
     */
    public void changeView(String key)
    {
        // An open popup is closed and the tap count reset before any switch. A module key then
        // either opens the share dialog, resolves the leaderboard, or is shown on the page its
        // parent module belongs to.
        if (mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
            mButtonClickCount = 0;
        }
        // 分享
        if ("GAMESHARE".equals(key))
        {
            // Sharing opens a dialog for the current game and changes neither the page nor
            // mCurrentViewKey.
            ShareCategoryView shareCategoryView = new ShareCategoryView(this);
            shareCategoryView.initView();
            shareCategoryView.initData(getCurrentGameId());
            shareCategoryView.showAsDialog(this);
        }
        // 排行榜
        else if ("LEADERBOARD".equals(key))
        {
            // This path re-enters changeView with "LEADERBOARD_CATEGORY" or "LEADERBOARD_SCORE"
            // once the categories are known.
            getLeaderboardCategory();
        }
        else
        {
            // The parent module decides the page. A null parent or an INTERACTION parent means
            // page 0, USERHOME means page 1, and anything else means page 2.
            Module module = DBHelper.getHelper(this).getParentModule(key);
            // A cached view is reused and refreshed; otherwise the factory builds it, which also
            // caches it and sets the title.
            BaseView mainView = sStateView.get(key);
            if (mainView == null)
            {
                mainView = (BaseView) getMainContentView(key);
            }
            else
            {
                mainView.refresh();
            }
            setTitleText(mainView.getTitleText());
            // The page before the switch is kept so the code below can tell whether a flip is
            // needed.
            mLastScreen = mCurrentScreen;
            if (module == null || "INTERACTION".equals(module.getKey()))
            {// 动态、话题、成就、任务
                mCurrentScreen = 0;
                // Each container holds exactly one child, so it is emptied before the new view is
                // added; the removed view stays cached in sStateView for reuse.
                mMainContentInteraction.removeAllViews();
                mMainContentInteraction.addView(mainView);
            }
            else
            {
                if ("USERHOME".equals(module.getKey()))
                {// 用户信息
                    mCurrentScreen = 1;
                    mMainContentUser.removeAllViews();
                    mMainContentUser.addView(mainView);
                }
                else
                {// 游戏
                    mCurrentScreen = 2;
                    mMainContentGame.removeAllViews();
                    mMainContentGame.addView(mainView);
                }
            }
            // Both branches record the key for the target page; only a change of page flips the
            // layout.
            if (mLastScreen != mCurrentScreen)
            {
                mCurrentViewKey.put(mCurrentScreen, key);
                mFliperLayout.setToScreen(mCurrentScreen);
            }
            else
            {
                mCurrentViewKey.put(mCurrentScreen, key);
            }
            BaseView oldBaseView = sStateView.get(mCurrentViewKey.get(mLastScreen));
            if (oldBaseView != null && !"GAMESHARE".equals(key))
            {
                if (mLastScreen == mCurrentScreen)
                {// 同一个View区域，切换过界面，停止上一个切换过的View
                    if (!key.equals(mCurrentViewKey.get(mLastScreen)))
                    {
                        oldBaseView.release();
                    }
                }
            }
        }
    }

    private void getLeaderboardCategory()
    {
        // A non-empty cached list skips the network and goes straight to the category view.
        if (!getCategories().isEmpty())
        {
            changeView("LEADERBOARD_CATEGORY");
        }
        else
        {
            showProgressDialog();
            // The progress dialog is closed in both callbacks. A null or empty result falls back
            // to the score view, and a failure only shows the message, leaving the current view as
            // it is.
            LeaderboardCategory.getLeaderboards(new LeaderboardCategory.LeaderboardCallback()
            {
                @Override
                public void onSuccess(List<LeaderboardCategory> Categorys)
                {
                    closeProgressDialog();
                    if (Categorys != null && !Categorys.isEmpty())
                    {
                        // Categories are appended to whatever list getCategories returns at that
                        // moment, so setCategories changes where they are stored.
                        getCategories().addAll(Categorys);
                        changeView("LEADERBOARD_CATEGORY");
                    }
                    else
                    {
                        changeView("LEADERBOARD_SCORE");
                    }
                }

                @Override
                public void onFailure(String message)
                {
                    closeProgressDialog();
                    Util.showMessage(CommunityActivity.this, message);
                }
            });
        }
    }

    /**
     * 获取当前界面的数据
     */
    public void fetchData()
    {
        // Delegates to the view recorded for the current page; if no key or view is recorded,
        // nothing happens.
        String key = mCurrentViewKey.get(mCurrentScreen);
        BaseView baseView = sStateView.get(key);
        if (baseView != null)
        {
            baseView.fetchData();
        }
    }

    @Override
    public void onResume()
    {
        // The visible view is resumed and refreshed each time, including the first resume right
        // after onCreate built it.
        super.onResume();
        String key = mCurrentViewKey.get(mCurrentScreen);
        BaseView baseView = sStateView.get(key);
        if (baseView != null)
        {
            baseView.onResume();
            baseView.refresh();
        }
        // Pending data is resubmitted on every resume, not only the first.
        commitPendingDatas();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // This sets back to true the flag that commitPendingDatas sets to false before
        // resubmitting.
        GameCommunityMain.getInstance().setNeedSavePendingData(true);
    }

    @Override
    protected void onDestroy()
    {
        // The ad Timer is cancelled so its periodic task stops with the activity. Nulling both
        // fields makes a repeated call skip them.
        super.onDestroy();
        // 回收资源
        if (mTimerFetchAd != null)
        {
            mTimerFetchAd.cancel();
            mTimerFetchAd = null;
        }

        if (mViewAd != null)
        {
            mViewAd.close();
            mViewAd = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result codes 10, 5 and 2 refresh the current page's view; the request code and
        // other result codes are ignored.
        if (resultCode == 10 || resultCode == 5 || resultCode == 2)
        {
            String key = mCurrentViewKey.get(mCurrentScreen);
            BaseView baseView = sStateView.get(key);
            if (baseView != null)
            {
                baseView.refresh();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        // Menu toggles the popup for the current page. After a dismissal the count is 0, so
        // popupWindow raises it to 1, an odd number, and the popup shows.
        case KeyEvent.KEYCODE_MENU:
        {
            if (mPopupWindow.isShowing())
            {
                mPopupWindow.dismiss();
                mButtonClickCount = 0;
            }
            else
            {
                popupWindow(mCurrentScreen);
            }
            return true;
        }
        // Back closes an open popup first; only when no popup is open does it exit through
        // BaseActivity. Either way the key is consumed.
        case KeyEvent.KEYCODE_BACK:
        {
            if (mPopupWindow.isShowing())
            {
                mPopupWindow.dismiss();
                mButtonClickCount = 0;
                return true;
            }
            else
            {
                BaseActivity.exit();
                return true;
            }
        }
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUIResetedWhenLandscape()
    {
        // Keeps the existing content views across the landscape UI reset. They are detached first
        // because a view that still has a parent cannot be added to another one; initControl then
        // looks up the containers again, and the same views are reattached.
        super.onUIResetedWhenLandscape();
        // ResetUi重置UI
        View interactionView = mMainContentInteraction.getChildAt(0);
        View userView = mMainContentUser.getChildAt(0);
        View gameView = mMainContentGame.getChildAt(0);
        mMainContentInteraction.removeAllViews();
        mMainContentUser.removeAllViews();
        mMainContentGame.removeAllViews();
        initControl();
        if (interactionView != null)
        {
            mMainContentInteraction.addView(interactionView);
        }
        if (userView != null)
        {
            mMainContentUser.addView(userView);
        }
        if (gameView != null)
        {
            mMainContentGame.addView(gameView);
        }
        // The highlight and page are restored from mCurrentScreen, since the rebuilt controls
        // start fresh.
        mMenuBarView.changeBackground(mCurrentScreen);
        mFliperLayout.setToScreen(mCurrentScreen);
        // An open popup is closed and reopened for mLastScreen. The reset count becomes 1 in
        // popupWindow, which is odd, so it shows again.
        if (mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
            mButtonClickCount = 0;
            // 重新弹出菜单
            popupWindow(mLastScreen);
        }
    }

    @Override
    protected void onUIResetedWhenPortrait()
    {
        // Portrait resets only run the base handling; the content views are not reattached here.
        super.onUIResetedWhenPortrait();
    }

    /**
     * 清空资源
     */
    @Override
    public void release()
    {
        // The static caches are cleared along with this activity's maps, so any later
        // getMainContentView call builds views anew.
        sCategory.clear();
        sStateView.clear();
        mCurrentViewKey.clear();
        mCategories.clear();
        // Each container's child is detached before release; the cast relies on containers holding
        // only factory-built BaseViews.
        BaseView interactionView = (BaseView) mMainContentInteraction.getChildAt(0);
        if (interactionView != null)
        {
            mMainContentInteraction.removeAllViews();
            interactionView.release();
        }
        BaseView userView = (BaseView) mMainContentUser.getChildAt(0);
        if (userView != null)
        {
            mMainContentUser.removeAllViews();
            userView.release();
        }
        BaseView gameView = (BaseView) mMainContentGame.getChildAt(0);
        if (gameView != null)
        {
            mMainContentGame.removeAllViews();
            gameView.release();
        }
    }

    /**
     * 设置排行榜分类
     * 
     * @param categories 排行榜分类
     */
    public void setCategories(List<LeaderboardCategory> categories)
    {
        // This replaces the list reference rather than copying, so later fetches append to the
        // list passed in here.
        mCategories = categories;
    }

    /**
     * 获取排行榜分类
     * 
     * @return 排行榜分类
     */
    public List<LeaderboardCategory> getCategories()
    {
        return mCategories;
    }

    /**
     * 补发未发送成功的数据
     */
    private void commitPendingDatas()
    {
        // Rows are read and then deleted from the database on the calling thread before the worker
        // starts, so a quick second resume finds nothing to resend.
        final List<PendingData> cacheDatas = DBHelper.getHelper(this).getPendingDatas();
        if (cacheDatas != null && !cacheDatas.isEmpty())
        {
            DBHelper.getHelper(CommunityActivity.this).deletePendingDatas();
            Thread th = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // This flag stays false while the worker resubmits; onStop sets it back to
                        // true.
                        GameCommunityMain.getInstance().setNeedSavePendingData(false);
                        for (PendingData cache : cacheDatas)
                        {
                            // Rows missing a game id or a user id are skipped without being
                            // resent.
                            if (TextUtils.isEmpty(cache.getGameId()) || TextUtils.isEmpty(cache.getUserId()))
                                continue;
                            // Each row is sent as one kind only: an achievement id wins, then a
                            // challenge id, and otherwise the row's value is committed as a
                            // leaderboard score.
                            if (!TextUtils.isEmpty(cache.getAchievementId()))
                            {
                                GameCommunityMain.getInstance().openAchievement(cache.getAchievementId());
                            }
                            else if (!TextUtils.isEmpty(cache.getChallengeId()))
                            {
                                // The stored value is parsed with Long.valueOf; a non-numeric
                                // value throws NumberFormatException, which the catch below
                                // handles.
                                Challenge.submitScore(cache.getChallengeId(), cache.getGameCrossId(),
                                        Long.valueOf(cache.getValue()), null);
                            }
                            else
                            {
                                GameCommunityMain.getInstance().commitScore(cache.getLeaderboardId(),
                                        Long.valueOf(cache.getValue()), null);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception ends the loop, so the rows after the failing one are not
                        // sent in this run.
                        e.printStackTrace();
                    }
                }
            };
            th.start();
        }
    }

}
