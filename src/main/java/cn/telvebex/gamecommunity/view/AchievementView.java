/*
 * Shows one game's name and icon above a single list that switches among three data sets: the
 * current user's achievements, a paged leaderboard of friends, and a paged leaderboard of other
 * players. A tab click sets mTabIndex, and initListView binds the matching adapter and item click
 * handler. refresh then calls fetchData, which clears that tab's list and starts a request; the
 * callback appends the results and notifies the adapter. Each tab has its own in-flight flag, so a
 * second fetch for the same tab is skipped while one is pending. Both leaderboard tabs share the
 * paging fields from BaseView, and scroll callbacks use them to request the next page once the
 * last row is reached.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.AchievementOfUserActivity;
import cn.telvebex.gamecommunity.activity.AchievementPlayerActivity;
import cn.telvebex.gamecommunity.adapter.AchievementListAdapter;
import cn.telvebex.gamecommunity.adapter.AchievementPlayerAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class AchievementView extends BaseView implements AbsListView.OnScrollListener {

    /**
     * Number of users asked for per leaderboard page; the "my achievements" tab is fetched in one
     * request and is not paged.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * Every method that branches on the tab reads this field; fetchData treats any value other
     * than 0 or 1 as the player tab.
     */
    private int mTabIndex = 0;// 0,我的成就，1，好友列表，2，其它用户列表
    private ListView mLvAchievements;
    private TextView mTvAchievementNum;
    private TextView mTvAchievementPoint;
    private LinearLayout mLnlAchievementInfo;
    private LinearLayout mLnlProgress;
    private AchievementListAdapter mAdapterMy;
    private AchievementPlayerAdapter mAdapterFriend;
    private AchievementPlayerAdapter mAdapterPlayer;
    private List<Achievement> mAchievementsMy = new ArrayList<Achievement>();
    private List<User> mAchievementsFriend = new ArrayList<User>();
    private List<User> mAchievementsPlayer = new ArrayList<User>();
    /**
     * Each flag is set before its tab's request starts and cleared in both the success and failure
     * callbacks. fetchData and getNextPage skip a tab whose flag is set, so overlapping requests
     * cannot append the same rows twice.
     */
    private boolean mIsFetchingMy = false;
    private boolean mIsFetchingFriend = false;
    private boolean mIsFetchingPlayer = false;

    public AchievementView(Context context) {
        super(context);
    }

    public AchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mActivity is read here by initGameInfo and the adapter constructors, so setActivity must
     * have been called before initView.
     */
    public void initView() {
        initGameInfo();
        mLnlAchievementInfo = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlAchievementInfo"));
        mLnlProgress = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlProgress"));
        mTvAchievementPoint = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementPoint"));
        mTvAchievementNum = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementNum"));
        mLvAchievements = (ListView) findViewById(ResourcesUtil.getId("gcLvAchievements"));
        mLvAchievements.setOnScrollListener(this);
        // No row click does anything until initListView installs the handler for the selected tab.
        mLvAchievements.setOnItemClickListener(null);

        mAdapterMy = new AchievementListAdapter(mActivity);
        mAdapterFriend = new AchievementPlayerAdapter(mActivity);
        mAdapterPlayer = new AchievementPlayerAdapter(mActivity);
        TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        tabView.initView(new int[] { ResourcesUtil.getString("gc_achievement_mine"),
                ResourcesUtil.getString("gc_achievement_friend"),
                ResourcesUtil.getString("gc_achievement_player") }, true);
        tabView.setListener(0, new OnClickListener() {
            public void onClick(View v) {
                mTabIndex = 0;
                initListView();
            }
        });
        tabView.setListener(1, new OnClickListener() {
            public void onClick(View v) {
                mTabIndex = 1;
                initListView();
            }
        });
        tabView.setListener(2, new OnClickListener() {
            public void onClick(View v) {
                mTabIndex = 2;
                initListView();
            }
        });
        tabView.click(0);
    }

    /**
     * 初始化游戏图标和名称
     * */
    private void initGameInfo() {
        TextView tvGameName = (TextView) findViewById(ResourcesUtil.getId("gcTvGameName"));
        tvGameName.setText(GameCommunityMain.getInstance().getAppName());
        // 根据包名取本地应用的信息，拿到应用的图标
        List<ResolveInfo> apps = Util.getLocalApps(mActivity);
        // If no installed app matches the package name, app is null and the branch below shows the
        // fallback image Const.IMG_GAME instead of a loaded icon.
        ResolveInfo app = Util.findApp(GameCommunityMain.getInstance().getPackageName(), apps);
        ImageView imgGameIcon = (ImageView) findViewById(ResourcesUtil
                .getId("gcIvGameIcon"));
        if (app != null) {
        	Drawable gameIcon = app.activityInfo.loadIcon(mActivity
                    .getPackageManager());
            imgGameIcon.setImageDrawable(gameIcon);
        } else {
            imgGameIcon.setImageResource(Const.IMG_GAME);
        }
    }

    /**
     * 初始化列表的适配器，item事件
     * */
    private void initListView() {
        // Each branch binds its tab's stored list to its adapter, installs the click handler and
        // releases the other two adapters. A row on the "mine" tab opens the players of that
        // achievement; a row on either leaderboard opens that user's achievements. refresh then
        // clears and reloads the current tab.
        if (mTabIndex == 0) {
            mAdapterMy.setItems(mAchievementsMy);
            mLvAchievements.setAdapter(mAdapterMy);
            mLvAchievements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    viewAchievementPlayers((Achievement) parent.getItemAtPosition(position));
                }
            });
            mAdapterFriend.release();
            mAdapterPlayer.release();
        } else if (mTabIndex == 1) {
            mAdapterFriend.setItems(mAchievementsFriend);
            mLvAchievements.setAdapter(mAdapterFriend);
            mLvAchievements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    viewPlayersAchievements((User) parent.getItemAtPosition(position));
                }
            });
            mAdapterMy.release();
            mAdapterPlayer.release();
        } else if (mTabIndex == 2) {
            mAdapterPlayer.setItems(mAchievementsPlayer);
            mLvAchievements.setAdapter(mAdapterPlayer);
            mLvAchievements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    viewPlayersAchievements((User) parent.getItemAtPosition(position));
                }
            });
            mAdapterFriend.release();
            mAdapterMy.release();
        }
        refresh();
    }

    /**
     * 转向查看其它用户的成就界面
     * 
     * @param player
     *            用户实体
     */
    private void viewPlayersAchievements(User player) {
        // A null user is ignored, so clicking such a row starts no activity.
        if (player != null) {
            Intent intent = new Intent(mActivity, AchievementOfUserActivity.class);
            intent.putExtra("userId", player.getUserId());
            intent.putExtra("userName", player.getName());
            mActivity.startActivity(intent);
        }
    }

    /**
     * 转向查看成就列表的界面
     * 
     * @param achievement
     *            成就实体
     */
    private void viewAchievementPlayers(Achievement achievement) {
        // A null achievement is ignored, so no activity is started.
        if (achievement != null) {
            Intent intent = new Intent(mActivity, AchievementPlayerActivity.class);
            intent.putExtra("achievementId", achievement.getAchievementId());
            mActivity.startActivity(intent);
        }
    }

    /**
     * 显示获得的成就数和成就点
     * 
     * @param achievements
     *            成就列表
     */
    private void showAchievementInfo(List<Achievement> achievements) {
        // With an empty list it returns early. The progress layout stays visible and the info
        // layout stays hidden, as fetchData set them.
        if (achievements.size() == 0) {
            return;
        }
        int tempPoint = 0;
        int tempGain = 0;
        int totalPoint = 0;
        // Points and count of unlocked items are summed alongside the total over all items. For
        // example, scores 10 (unlocked), 20 (locked) and 5 (unlocked) give tempPoint 15,
        // totalPoint 35, tempGain 2 and a size of 3.
        for (Achievement achievement : achievements) {
            if (achievement.isUnlocked()) {
                tempPoint += achievement.getGamerScore();
                tempGain++;
            }
            totalPoint += achievement.getGamerScore();
        }
        // The progress layout is swapped for the info layout only after a non-empty result.
        mLnlProgress.setVisibility(View.GONE);
        mLnlAchievementInfo.setVisibility(View.VISIBLE);
        // The ints become strings by concatenation with "" and fill the placeholders of the
        // resource format string.
        mTvAchievementPoint
                .setText(Util.format(mActivity
                        .getString(ResourcesUtil.getString("gc_achievement_point")), tempPoint
                        + "", totalPoint + ""));
        mTvAchievementNum
                .setText(Util.format(mActivity
                        .getString(ResourcesUtil.getString("gc_achievement_gained")), tempGain
                        + "", achievements.size() + ""));
    }

    /**
     * 获取自己的成就信息
     */
    private void getMyAchievements() {
        mIsFetchingMy = true;
        Achievement.getUserAchievements(null, new Achievement.ListCallback() {
            public void onSuccess(List<Achievement> allAchievements) {
                mIsFetchingMy = false;
                // 存储achievement
                saveAchievements(allAchievements);
                // fetchData emptied this list before starting the request, so after addAll it
                // holds just this response.
                mAchievementsMy.addAll(allAchievements);
                mAdapterMy.setShowHeader(true);
                mAdapterMy.notifyDataSetChanged();
                showAchievementInfo(allAchievements);
            }

            public void onFailure(String exceptionMessage) {
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterMy.setShowHeader(true);
                // On failure the list stays empty, the info panel stays hidden, and the flag is
                // cleared so a later refresh can retry.
                mAdapterMy.notifyDataChanged(true);
                mIsFetchingMy = false;
            }
        });
    }

    /**
     * Sets type 0 on each achievement in place, then saves it through DBHelper one at a time, in
     * list order.
     */
    private void saveAchievements(final List<Achievement> AchievementList) {
        for (Achievement achievement : AchievementList) {
            achievement.setType(0);
            DBHelper.getHelper(mActivity).saveAchievement(achievement);
        }
    }

    /**
     * 获取成就用户或好友信息
     * 
     * @param page
     *            当前页
     * @param isMyFriend
     *            是否是好友，true，获取成就好友，false获取其它用户
     * */
    private void getPlayerAchivements(int page, final boolean isMyFriend,
            final AchievementPlayerAdapter adapter, final List<User> items) {
        // isMyFriend chooses which tab's flag this request holds. The adapter and items passed in
        // must belong to that same tab, or rows land in the wrong list.
        if (isMyFriend) {
            mIsFetchingFriend = true;
        } else {
            mIsFetchingPlayer = true;
        }
        Achievement.getPlayersLeaderboard(null, isMyFriend, page, PAGE_SIZE,
                new Achievement.GetPlayersCallback() {
                    public void onSuccess(List<User> leaderboard, int pageCount, int currentPage) {
                        if (isMyFriend) {
                            mIsFetchingFriend = false;
                        } else {
                            mIsFetchingPlayer = false;
                        }
                        // The response's paging values go into the shared BaseView fields
                        // whichever tab asked, so the most recent leaderboard response decides
                        // paging for both tabs.
                        mPageCount = pageCount;
                        mCurrentPage = currentPage;
                        items.addAll(leaderboard);
                        adapter.setShowHeader(true);
                        // For example, currentPage 2 with pageCount 3 marks a next page;
                        // currentPage 3 with pageCount 3 does not.
                        adapter.setHasNextPage(mCurrentPage < mPageCount);
                        adapter.notifyDataSetChanged();
                    }

                    public void onFailure(String exceptionMessage) {
                        if (isMyFriend) {
                            mIsFetchingFriend = false;
                        } else {
                            mIsFetchingPlayer = false;
                        }
                        Util.showMessage(mActivity, exceptionMessage);
                        adapter.setShowHeader(true);
                        adapter.notifyDataChanged(true);
                    }
                });
    }

    /**
     * 重新加载列表
     * */
    @Override
    public void refresh() {
        // Same as fetchData: the current tab always restarts from an empty list rather than
        // keeping loaded rows.
        fetchData();
    }

    /**
     * 获取列表数据
     * */
    @Override
    public void fetchData() {
        // Each branch runs only when its tab has no request pending. It clears the list, hides the
        // adapter header and notifies, so stale rows disappear before new data arrives.
        if (mTabIndex == 0) {
            // 我的成就
            if (!mIsFetchingMy) {
                mAchievementsMy.clear();
                mAdapterMy.setShowHeader(false);
                mAdapterMy.notifyDataSetChanged();
                mLnlAchievementInfo.setVisibility(View.GONE);
                // The progress layout stays visible until showAchievementInfo gets a non-empty
                // list.
                mLnlProgress.setVisibility(View.VISIBLE);
                getMyAchievements();
            }
        } else if (mTabIndex == 1) {
            // 我的好友的成就
            if (!mIsFetchingFriend) {
                mAchievementsFriend.clear();
                mAdapterFriend.setShowHeader(false);
                mAdapterFriend.notifyDataSetChanged();
                // A reload always starts at page 1; the response then resets mCurrentPage and
                // mPageCount.
                getPlayerAchivements(1, true, mAdapterFriend, mAchievementsFriend);
            }
        } else {
            // 所有游戏用户的成就点列表
            if (!mIsFetchingPlayer) {
                mAchievementsPlayer.clear();
                mAdapterPlayer.setShowHeader(false);
                mAdapterPlayer.notifyDataSetChanged();
                getPlayerAchivements(1, false, mAdapterPlayer, mAchievementsPlayer);
            }
        }
    }

    /**
     * Only the two leaderboard adapters take the busy state; the "mine" tab is untouched. When
     * scrolling stops, notifying lets rows redraw with busy cleared.
     */
    private void updateAdapterState(boolean busy) {
        if (mTabIndex == 1) {
            mAdapterFriend.setBusy(busy);
            if (!busy) {
                mAdapterFriend.notifyDataSetChanged();
            }
        } else if (mTabIndex == 2) {
            mAdapterPlayer.setBusy(busy);
            if (!busy) {
                mAdapterPlayer.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 列表项全部可见时无法滚动，直接尝试加载下一页
        if (visibleItemCount == totalItemCount) {
            if (totalItemCount > 1 && mTabIndex != 0) {
                mPosition = view.getLastVisiblePosition();
                getNextPage();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // When scrolling stops, busy is cleared and the last visible row is recorded so
        // getNextPage can tell whether the bottom was reached.
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            updateAdapterState(false);
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            updateAdapterState(true);
            break;
        }
    }

    /**
     * 获取下一页信息
     * */
    @Override
    public void getNextPage() {
        // A page is requested only if more pages remain, no fetch is pending for that tab, the
        // list is non-empty, and the recorded position is valid and equals the adapter's last
        // index. For example, with 8 rows and getCount() 8, mPosition must be 7. The request asks
        // for mCurrentPage + 1.
        if (mCurrentPage < mPageCount) {
            if (mTabIndex == 1) {
                if (!mIsFetchingFriend) {
                    if (mAdapterFriend != null && mPosition != -1
                            && mPosition == (mAdapterFriend.getCount() - 1)
                            && mAchievementsFriend.size() > 0) {
                        getPlayerAchivements(mCurrentPage + 1, true, mAdapterFriend,
                                mAchievementsFriend);
                    }
                }
            } else if (mTabIndex == 2) {
                if (!mIsFetchingPlayer) {
                    if (mAdapterPlayer != null && mPosition != -1
                            && mPosition == (mAdapterPlayer.getCount() - 1)
                            && mAchievementsPlayer.size() > 0) {
                        getPlayerAchivements(mCurrentPage + 1, false, mAdapterPlayer,
                                mAchievementsPlayer);
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        // Clears all three lists and releases all three adapters regardless of the selected tab.
        mAchievementsFriend.clear();
        mAchievementsMy.clear();
        mAchievementsPlayer.clear();
        mAdapterFriend.release();
        mAdapterMy.release();
        mAdapterPlayer.release();
    }
}
