/*
 * Shows one game's home screen: a header with the game's name, player count and achievement count,
 * above one list that switches among four tabs (activity feed, score leaderboard, achievement
 * leaderboard and forum topics). onCreate reads the game id and name from the intent, builds the
 * views in initControl, then fills the header through refreshGameInfo. A tab click records the tab
 * index, puts that tab's adapter on the list and calls fetchData, which empties the tab's list and
 * asks for page 1. Reaching the last row asks for the next page. The page counters are shared by
 * all tabs, so they hold whatever the latest successful callback wrote.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.AchievementPlayerAdapter;
import cn.telvebex.gamecommunity.adapter.MovementListAdapter;
import cn.telvebex.gamecommunity.adapter.ScoreListAdapter;
import cn.telvebex.gamecommunity.adapter.TopicalListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.ScoreType;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.TabView;

import java.util.ArrayList;
import java.util.List;

public class GameHomeActivity extends BaseActivity implements AbsListView.OnScrollListener {
   
    private LinearLayout mLnlGameInfo;
    private LinearLayout mLnlProgress;

    private ImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mTvGameUserNum;
    private TextView mTvGameFeints;

    private ListView mLvInfo;
    private TabView mTabView;

    private MovementListAdapter mAdapterDynamic;
    private ScoreListAdapter mAdapterScore;
    private AchievementPlayerAdapter mAdapterAchievementUser;
    private TopicalListAdapter mAdapterTopic;

    private String mGameId;
    private String mGameName;
    private ScoreType mScoreType;

    /**
     * The order must match the four labels passed to mTabView.initView and the indices given to
     * setListener.
     */
    private int mTabIndex = 0;// 0：动态；1：排行榜；2：成就榜；3：话题

    /**
     * Each tab keeps its own rows here; fetchData clears them, the fetch callbacks append to them,
     * and each change is followed by a notify call on that tab's adapter.
     */
    private List<Movement> mMovements = new ArrayList<Movement>();
    private List<Score> mScores = new ArrayList<Score>();
    private List<User> mAchievementUsers = new ArrayList<User>();
    private List<Topical> mTopicals = new ArrayList<Topical>();

    /**
     * Per-tab in-flight flags are set when a page request starts and cleared in both its
     * callbacks, so fetchData and getNextPage skip a tab whose request has not returned yet.
     */
    private boolean mIsFetchingDynamic = false;
    private boolean mIsFetchingScore = false;
    private boolean mIsFetchingAchievementPlayer = false;
    private boolean mIsFetchingTopic = false;

    /**
     * Rows requested per page, the same for all four tabs.
     */
    private static final int PAGE_SIZE = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayout("gc_activity_game_home"));

        if (getIntent() != null) {
            mGameId = getIntent().getStringExtra("gameId");
            mGameName = getIntent().getStringExtra("gameName");
            // The leaderboard query is built from this game id and fixed remaining arguments, and
            // is reused for every score page.
            mScoreType = new ScoreType(mGameId, "0", 0, 0);
        }

        initTitle(getString(ResourcesUtil.getString("gc_game_title_home")));

        // initControl must run first because refreshGameInfo writes into the views it looks up.
        initControl();
        refreshGameInfo();
    }

    private void initControl() {

        mLnlGameInfo = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlGameInfo"));
        mLnlProgress = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlProgress"));

        mIvGameIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvGameIcon"));
        // The default game image is set before any icon has been loaded.
        mIvGameIcon.setBackgroundResource(Const.IMG_GAME);
        mTvGameName = (TextView) findViewById(ResourcesUtil.getId("gcTvGameName"));
        mTvGameUserNum = (TextView) findViewById(ResourcesUtil.getId("gcTvUserNum"));
        mTvGameFeints = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementNum"));

        // The intent's name shows at once; showGameInfo later overwrites it with the name the
        // server returns.
        mTvGameName.setText(mGameName);

        mLvInfo = (ListView) findViewById(ResourcesUtil.getId("gcLvInfo"));
        mLvInfo.setOnScrollListener(this);
        // Click listeners are cleared here and set again per tab in initListView.
        mLvInfo.setOnItemClickListener(null);
        mLvInfo.setOnItemLongClickListener(null);

        mAdapterDynamic = new MovementListAdapter(this);
        mAdapterScore = new ScoreListAdapter(this);
        mAdapterAchievementUser = new AchievementPlayerAdapter(this);
        mAdapterTopic = new TopicalListAdapter(this);

        mTabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        // The label order fixes tab indices 0 to 3, which the listeners below and mTabIndex rely
        // on.
        mTabView.initView(new int[] { ResourcesUtil.getString("gc_game_tab_dynamic"),
                ResourcesUtil.getString("gc_game_tab_leaderboard"), ResourcesUtil.getString("gc_game_tab_achievement"),
                ResourcesUtil.getString("gc_game_tab_topic") });
        // Each listener only records its index and rebuilds the list, and initListView also
        // refetches, so clicking a tab again reloads its page 1 unless that tab is still fetching.
        mTabView.setListener(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 0;
                initListView();
            }
        });
        mTabView.setListener(1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 1;
                initListView();
            }
        });
        mTabView.setListener(2, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 2;
                initListView();
            }
        });
        mTabView.setListener(3, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 3;
                initListView();
            }
        });

        // 切换Tab
        mTabView.click(mTabIndex);
    }

    /**
     * Hides the header and shows the progress row until the server answers. A failure or a null
     * game shows a message and closes the screen, so this screen never stays open without game
     * details.
     */
    private void refreshGameInfo() {

        // The cached copy only provides an early icon; the header text waits for the server.
        final Game cacheGame = DBHelper.getHelper(this).getGameById(mGameId);
        if (cacheGame != null) {
            Game.getGameIcon(this, cacheGame, mIvGameIcon);
        }
        mLnlGameInfo.setVisibility(View.GONE);
        mLnlProgress.setVisibility(View.VISIBLE);

        Game.getGameInfo(mGameId, new Game.LoadCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(GameHomeActivity.this, ResourcesUtil.getString("gc_game_no_detail_info"));
                finish();
            }

            @Override
            public void onSuccess(Game game) {

                if (game == null) {
                    Util.showMessage(GameHomeActivity.this, ResourcesUtil.getString("gc_game_no_detail_info"));
                    finish();
                    return;
                }

                // The fresh result replaces the cached copy in the database before it is shown.
                DBHelper.getHelper(GameHomeActivity.this).saveGame(game);
                showGameInfo(game);
                // The icon is fetched again only when there was no cached game, or the cached game
                // had no icon blob; otherwise the icon drawn from the cache stays.
                if (cacheGame == null || cacheGame.getGameIconBlob() == null) {
                    // 获取游戏图标
                    Game.getGameIcon(GameHomeActivity.this, game, mIvGameIcon);
                }
            }
        });
    }

    /**
     * Swaps the progress row for the header and fills the counts through format strings; a null
     * game leaves the progress row showing.
     */
    private void showGameInfo(Game game) {
        if (game == null) {
            return;
        }

        mLnlProgress.setVisibility(View.GONE);
        mLnlGameInfo.setVisibility(View.VISIBLE);

        mTvGameName.setText(game.getGameName());
        mTvGameUserNum.setText(String.format(getString(ResourcesUtil.getString("gc_game_user_num")),
                game.getUserNum()));
        mTvGameFeints.setText(String.format(getString(ResourcesUtil.getString("gc_game_achievement_num")),
                game.getAchievementNum()));
    }

    /**
     * Puts the current tab's adapter on the list and sets the row click behaviour, releases the
     * other three adapters, then reloads the tab from page 1. Tabs 0 and 1 have no row click.
     */
    private void initListView() {
        switch (mTabIndex) {
            case 0:
                mAdapterDynamic.setItems(mMovements);
                mLvInfo.setAdapter(mAdapterDynamic);
                mLvInfo.setOnItemClickListener(null);

                mAdapterAchievementUser.release();
                mAdapterScore.release();
                mAdapterTopic.release();
                break;
            case 1:
                mAdapterScore.setItems(mScores);
                mLvInfo.setAdapter(mAdapterScore);
                mLvInfo.setOnItemClickListener(null);

                mAdapterAchievementUser.release();
                mAdapterDynamic.release();
                mAdapterTopic.release();
                break;
            case 2:
                mAdapterAchievementUser.setItems(mAchievementUsers);
                mLvInfo.setAdapter(mAdapterAchievementUser);
                // Tapping a player opens that player's achievements for this game; a null item
                // opens nothing.
                mLvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        User user = (User) parent.getItemAtPosition(position);
                        if (user != null) {
                            Intent intent = new Intent(GameHomeActivity.this, AchievementOfUserActivity.class);
                            intent.putExtra("userId", user.getUserId());
                            intent.putExtra("userName", user.getName());
                            intent.putExtra("gameId", mGameId);
                            startActivity(intent);
                        }
                    }
                });

                mAdapterScore.release();
                mAdapterDynamic.release();
                mAdapterTopic.release();
                break;
            case 3:
                mAdapterTopic.setItems(mTopicals);
                mLvInfo.setAdapter(mAdapterTopic);
                // Tapping a topic opens its reply list, passing the topic's id, content, author,
                // reply count and creation date as extras.
                mLvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Topical topical = (Topical) parent.getItemAtPosition(position);
                        if (topical != null) {
                            Intent intent = new Intent(GameHomeActivity.this, TopicalReplyListActivity.class);
                            intent.putExtra("topicalId", topical.getTopicalId());
                            intent.putExtra("content", topical.getContent());
                            intent.putExtra("name", topical.getName());
                            intent.putExtra("userId", topical.getUserId());
                            intent.putExtra("responseNum", topical.getResponseNum());
                            intent.putExtra("createDate", topical.getCreateDate());
                            startActivity(intent);
                        }
                    }
                });

                mAdapterAchievementUser.release();
                mAdapterDynamic.release();
                mAdapterScore.release();
                break;
        }
        refresh();
    }

    /**
     * Restarts the current tab from page 1 through fetchData.
     */
    public void refresh() {
        fetchData();
    }

    /**
     * Unless the current tab's request is still running, this empties its list, hides the adapter
     * header and redraws so old rows vanish at once, then requests page 1. While a request is
     * running the call does nothing, so a quick second click cannot append a second copy of page
     * 1.
     */
    public void fetchData() {
        switch (mTabIndex) {
            case 0:
                if (!mIsFetchingDynamic) {
                    mMovements.clear();
                    mAdapterDynamic.setShowHeader(false);
                    mAdapterDynamic.notifyDataSetChanged();
                    getGameMovements(1);
                }
                break;
            case 1:
                if (!mIsFetchingScore) {
                    mScores.clear();
                    mAdapterScore.setShowHeader(false);
                    mAdapterScore.notifyDataSetChanged();
                    getGameScores(1);
                }
                break;
            case 2:
                if (!mIsFetchingAchievementPlayer) {
                    mAchievementUsers.clear();
                    mAdapterAchievementUser.setShowHeader(false);
                    mAdapterAchievementUser.notifyDataSetChanged();
                    getPlayerAchivements(1);
                }
                break;
            case 3:
                if (!mIsFetchingTopic) {
                    mTopicals.clear();
                    mAdapterTopic.setShowHeader(false);
                    mAdapterTopic.notifyDataSetChanged();
                    getGameTopicals(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取活动
     */
    private void getGameMovements(int pageIndex) {
        // Set before the request so fetchData and getNextPage cannot start a second one for this
        // tab meanwhile.
        mIsFetchingDynamic = true;

        Movement.getGamerMovement(mGameId, pageIndex, PAGE_SIZE, new Movement.MovementListCallback() {

            @Override
            public void onSuccess(List<Movement> list, int pageCount, int currentPage) {

                // These counters are shared with the other tabs and now describe the activity
                // feed; setHasNextPage is true while pages remain, e.g. page 2 of 3.
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingDynamic = false;

                mMovements.addAll(list);
                mAdapterDynamic.setShowHeader(true);
                mAdapterDynamic.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterDynamic.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingDynamic = false;
                Util.showMessage(GameHomeActivity.this, exceptionMessage);
                mAdapterDynamic.setShowHeader(true);
                mAdapterDynamic.notifyDataChanged(true);
            }
        });
    }

    /**
     * 获取游戏排行榜
     */
    private void getGameScores(int pageIndex) {
        mIsFetchingScore = true;

        // Pages are asked for with the fixed mScoreType built in onCreate.
        Score.getScores(mScoreType, pageIndex, PAGE_SIZE, new Score.GetScoresCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(GameHomeActivity.this, exceptionMessage);
                mAdapterScore.setShowHeader(true);
                mAdapterScore.notifyDataChanged(true);
                mIsFetchingScore = false;
            }

            @Override
            public void onSuccess(Score myScore, List<Score> list, int pageCount, int currentPage) {

                mIsFetchingScore = false;
                mPageCount = pageCount;
                mCurrentPage = currentPage;

                // On page 1 the user's own score, when the server returns one, is marked and put
                // first, so it sits above the ranked rows; later pages append only ranked rows.
                // For example, page 1 with 8 ranked rows plus the user's own score adds 9 rows.
                if (mCurrentPage == 1 && myScore != null) {
                    myScore.isMyScore = true;
                    list.add(0, myScore);
                }
                mScores.addAll(list);

                mAdapterScore.setShowHeader(true);
                mAdapterScore.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterScore.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取游戏成就榜
     */
    private void getPlayerAchivements(int pageIndex) {
        mIsFetchingAchievementPlayer = true;

        Achievement.getPlayersLeaderboard(mGameId, false, pageIndex, PAGE_SIZE, new Achievement.GetPlayersCallback() {

            @Override
            public void onSuccess(List<User> list, int pageCount, int currentPage) {

                // The flag is cleared before the shared page counters are updated from this
                // result.
                mIsFetchingAchievementPlayer = false;
                mPageCount = pageCount;
                mCurrentPage = currentPage;

                mAchievementUsers.addAll(list);
                mAdapterAchievementUser.setShowHeader(true);
                mAdapterAchievementUser.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingAchievementPlayer = false;
                Util.showMessage(GameHomeActivity.this, exceptionMessage);
                mAdapterAchievementUser.setShowHeader(true);
                mAdapterAchievementUser.notifyDataChanged(true);
            }
        });
    }

    /**
     * 获取游戏论坛话题
     */
    private void getGameTopicals(int pageIndex) {
        mIsFetchingTopic = true;

        Topical.getAllTopicals(mGameId, pageIndex, PAGE_SIZE, new Topical.GetTopicalCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingTopic = false;
                Util.showMessage(GameHomeActivity.this, exceptionMessage);
                mAdapterTopic.setShowHeader(true);
                mAdapterTopic.notifyDataChanged(true);
            }

            @Override
            public void onSuccess(List<Topical> list, int pageCount, int currentPage, long totalRows) {

                mPageCount = pageCount;
                mCurrentPage = currentPage;
                // The total row count is stored only by the topics tab.
                mTotalRows = totalRows;
                mIsFetchingTopic = false;

                mTopicals.addAll(list);
                mAdapterTopic.setShowHeader(true);
                mAdapterTopic.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterTopic.notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs when every item fits on screen and there are at least two, which is the case where
     * scrolling cannot bring the list to an idle end. It records the last visible position and
     * tries the next page; for example, 5 items with 5 visible try a load.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }

    }

    /**
     * Dragging or flinging marks the current adapter busy. When scrolling stops, the adapter is
     * unmarked and redrawn, and the last visible position is recorded for getNextPage.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                updateAdapterState(false);
                mPosition = view.getLastVisiblePosition();
                getNextPage();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                updateAdapterState(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                updateAdapterState(true);
                break;
            default:
                break;
        }

    }

    /**
     * Only the current tab's adapter is changed; the redraw on idle lets rows drawn while busy be
     * drawn again.
     */
    private void updateAdapterState(boolean isBusy) {
        switch (mTabIndex) {
            case 0:
                mAdapterDynamic.setBusy(isBusy);
                if (!isBusy) {
                    mAdapterDynamic.notifyDataSetChanged();
                }
                break;
            case 1:
                mAdapterScore.setBusy(isBusy);
                if (!isBusy) {
                    mAdapterScore.notifyDataSetChanged();
                }
                break;
            case 2:
                mAdapterAchievementUser.setBusy(isBusy);
                if (!isBusy) {
                    mAdapterAchievementUser.notifyDataSetChanged();
                }
                break;
            case 3:
                mAdapterTopic.setBusy(isBusy);
                if (!isBusy) {
                    mAdapterTopic.notifyDataSetChanged();
                }
        }
    }

    /**
     * Asks for page mCurrentPage + 1 only when pages remain, the current tab is not fetching, its
     * list has rows and the recorded position is the adapter's last row. Example: with
     * mCurrentPage 1, mPageCount 3 and an adapter count of 8, position 7 loads page 2, but
     * position 6 or -1 loads nothing.
     */
    public void getNextPage() {
        if (mCurrentPage < mPageCount) {
            switch (mTabIndex) {
                case 0:
                    if (!mIsFetchingDynamic && mAdapterDynamic != null && mPosition != -1
                            && mPosition == mAdapterDynamic.getCount() - 1 && mMovements.size() > 0) {
                        getGameMovements(mCurrentPage + 1);
                    }
                    break;
                case 1:
                    if (!mIsFetchingScore && mAdapterScore != null && mPosition != -1
                            && mPosition == mAdapterScore.getCount() - 1 && mScores.size() > 0) {
                        getGameScores(mCurrentPage + 1);
                    }
                    break;
                case 2:
                    if (!mIsFetchingAchievementPlayer && mAdapterAchievementUser != null && mPosition != -1
                            && mPosition == mAdapterAchievementUser.getCount() - 1 && mAchievementUsers.size() > 0) {
                        getPlayerAchivements(mCurrentPage + 1);
                    }
                    break;
                case 3:
                    if (!mIsFetchingTopic && mAdapterTopic != null && mPosition != -1
                            && mPosition == mAdapterTopic.getCount() - 1 && mTopicals.size() > 0) {
                        getGameTopicals(mCurrentPage + 1);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * The tab bar's views are removed before initControl builds it again. mTabIndex is kept, so
     * the same tab is reopened and refetched, and the header is loaded once more.
     */
    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();

        mTabView.removeViews();
        initControl();
        refreshGameInfo();
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }

    /**
     * Empties all four row lists and releases all four adapters.
     */
    @Override
    public void release() {
        mAchievementUsers.clear();
        mMovements.clear();
        mScores.clear();
        mTopicals.clear();
        mAdapterAchievementUser.release();
        mAdapterDynamic.release();
        mAdapterScore.release();
        mAdapterTopic.release();
    }
}
