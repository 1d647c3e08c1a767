/*
 * Builds a challenge screen: a header with the game's name and icon, the user's win, loss, rate
 * and honour summary, and one ListView that shows one of three paged challenge lists chosen by a
 * three-tab bar. initView wires the widgets and adapters, then clicks tab 0, so initListView swaps
 * in that tab's adapter and click handler and calls refresh, which clears the tab's list and
 * requests page 1. Later pages are requested through getNextPage when the last row is visible, and
 * each list callback appends rows and stores the page count and current page in the shared paging
 * fields. Per-request flags keep at most one request of each kind in flight, and getGameCross
 * fills a local category cache of game levels when it is empty.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.ChallengeCreateArenaActivity;
import cn.telvebex.gamecommunity.activity.ChallengeSituationActivity;
import cn.telvebex.gamecommunity.adapter.ChallengeArenaAdapter;
import cn.telvebex.gamecommunity.adapter.ChallengeDynamicAdapter;
import cn.telvebex.gamecommunity.adapter.ChallengeResultAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.GameLevel;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ChallengeView extends BaseView implements AbsListView.OnScrollListener {

    /**
     * Number of challenges asked for per page by all three list requests.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * Passed only to the arena and result list requests; the dynamic list request takes no such
     * argument.
     */
    private static final int VERSION = 2;
    private ListView mLvChallenges;
    private ChallengeArenaAdapter mAdapterChallengeArena;
    private ChallengeResultAdapter mAdapterChallengeResult;
    private ChallengeDynamicAdapter mAdapterChallengeDynamic;
    private Button mBtnCreate;
    private TextView mTvHonour;
    private TextView mTvResult;
    private ProgressBar mPbGettingUserChallenge;
    /**
     * Selected tab: 0 is the dynamic list, 1 the arena list and 2 the result list, matching the
     * order of the tab labels given to TabView.
     */
    private int mTabIndex = 0;
    /**
     * Each of these lists holds all pages loaded so far for one tab. fetchData clears it and each
     * successful page request appends to it in place before the adapter is notified.
     */
    private List<Challenge> mChallengesDynamic = new ArrayList<Challenge>();
    private List<Challenge> mChallengesArena = new ArrayList<Challenge>();
    private List<Challenge> mChallengesResult = new ArrayList<Challenge>();
    /**
     * Each flag is set just before its request starts and cleared in both its success and failure
     * callbacks. fetchData and getNextPage check it, so a second request of the same kind is not
     * started while one is pending.
     */
    private boolean mIsFetchingChallengeDynamic = false;
    private boolean mIsFetchingChallengeArena = false;
    private boolean mIsFetchingChallengeResult = false;
    private boolean mIsFetchingChallengeUser = false;

    public ChallengeView(Context context) {
        super(context);
    }

    public ChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any other method here, because it creates the adapters and looks up the
     * views that every later method uses.
     */
    public void initView() {

        TextView tvGameName = (TextView) findViewById(ResourcesUtil.getId("gcTvTitle"));
        tvGameName.setText(GameCommunityMain.getInstance().getAppName());

        // Looks up the game's launcher entry among installed apps so its real icon can be shown.
        // If the package is not found, a fixed image resource is used instead.
        List<ResolveInfo> apps = Util.getLocalApps(mActivity);
        ResolveInfo app = Util.findApp(GameCommunityMain.getInstance().getPackageName(), apps);

        ImageView imgGameIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvGameIcon"));
        if (app != null) {
            imgGameIcon.setImageDrawable(app.activityInfo.loadIcon(mActivity.getPackageManager()));
        } else {
            imgGameIcon.setImageResource(Const.IMG_GAME);
        }
        mTvHonour = (TextView) findViewById(ResourcesUtil.getId("gcTvHornor"));
        mTvResult = (TextView) findViewById(ResourcesUtil.getId("gcTvResult"));
        mPbGettingUserChallenge = (ProgressBar) findViewById(ResourcesUtil.getId("gcPbWin"));
        mLvChallenges = (ListView) findViewById(ResourcesUtil.getId("gcTvChallenges"));
        mLvChallenges.setOnScrollListener(this);
        // The adapters are created before tabView.click(0) below, because that click runs
        // initListView and fetchData, which use them at once.
        mAdapterChallengeDynamic = new ChallengeDynamicAdapter(mActivity);
        mAdapterChallengeArena = new ChallengeArenaAdapter(mActivity);
        mAdapterChallengeResult = new ChallengeResultAdapter(mActivity);
        mBtnCreate = (Button) findViewById(ResourcesUtil.getId("gcBtnChallenge"));
        mBtnCreate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, ChallengeCreateArenaActivity.class));

            }
        });

        // The three tab labels are resource ids, and each tab's listener only records the index
        // and rebuilds the list. Switching tabs therefore always reloads that tab from page 1
        // unless its request is still pending.
        TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        tabView.initView(new int[] {
                ResourcesUtil.getString("gc_challenge_dynamic"),
                ResourcesUtil.getString("gc_challenge_arena"),
                ResourcesUtil.getString("gc_challenge_result") });
        tabView.setListener(0, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTabIndex = 0;
                initListView();
            }
        });
        tabView.setListener(1, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTabIndex = 1;
                initListView();
            }
        });
        tabView.setListener(2, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTabIndex = 2;
                initListView();
            }
        });
        // Selecting the first tab here is what triggers the first list load. The game-level cache
        // and the user's statistics are then requested separately.
        tabView.click(0);
        getGameCross();
        getUserChallenge();
    }

    /**
     * The flag stops a second statistics request while one is pending. Both callbacks clear it,
     * and on failure the summary falls back to zeros, so the progress bar never stays visible.
     */
    private void getUserChallenge() {
        if (!mIsFetchingChallengeUser) {
            mIsFetchingChallengeUser = true;
            showProgress(true);
            Challenge.getUserChallenge(new Challenge.UserChallengeCallback() {

                @Override
                public void onSuccess(Challenge challenge) {
                    mIsFetchingChallengeUser = false;
                    showUserChallenge(challenge);
                    showProgress(false);
                }

                @Override
                public void onFailure(String exceptionMessage) {

                    Util.showMessage(mActivity, exceptionMessage);
                    showUserChallenge(null);
                    showProgress(false);
                    mIsFetchingChallengeUser = false;
                }
            });
        }

    }

    /**
     * The progress bar and the result text occupy the same spot: exactly one of them is visible at
     * a time.
     */
    private void showProgress(boolean isShowProgressbar) {
        if (isShowProgressbar) {
            mPbGettingUserChallenge.setVisibility(View.VISIBLE);
            mTvResult.setVisibility(View.GONE);
        } else {
            mPbGettingUserChallenge.setVisibility(View.GONE);
            mTvResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null challenge renders as zero wins, zero losses, "0%" and zero honour points, so a failed
     * request still leaves readable text.
     */
    private void showUserChallenge(Challenge userChallenge) {
        String winCount, failCount, percentWin, honorPoints;
        if (userChallenge != null) {
            winCount = String.valueOf(userChallenge.getWinCount());
            failCount = String.valueOf(userChallenge.getLossCount());
            percentWin = String.valueOf(userChallenge.getWinRate());
            honorPoints = String.valueOf(userChallenge.getHonorPoints());
        } else {
            winCount = failCount ="0";
            percentWin = "0%";
            honorPoints = "0";
        }
        // Three separate format strings are joined into one pattern and filled with three
        // arguments in order: wins, losses, then win rate. The joined pattern must therefore
        // contain exactly three placeholders across its pieces.
        String result = String.format(
                mActivity.getString(ResourcesUtil.getString("gc_challenge_times_win"))
                        + mActivity.getString(ResourcesUtil.getString("gc_challenge_times_fail"))
                        + mActivity.getString(ResourcesUtil.getString("gc_challenge_percent_win")),
                winCount, failCount, percentWin);
        mTvResult.setText(result);
        mTvHonour.setText(String.format(
                mActivity.getString(ResourcesUtil.getString("gc_challenge_honour")),
                honorPoints));
    }

    /**
     * The ListView keeps its item click listener across setAdapter calls, so each branch sets its
     * own listener. Tab 0 sets null, which leaves dynamic rows with no click action.
     */
    private void initListView() {
        if (mTabIndex == 0) {
            mAdapterChallengeDynamic.setItems(mChallengesDynamic);
            mLvChallenges.setAdapter(mAdapterChallengeDynamic);
            mLvChallenges.setOnItemClickListener(null);
        } else if (mTabIndex == 1) {
            mAdapterChallengeArena.setItems(mChallengesArena);
            mLvChallenges.setAdapter(mAdapterChallengeArena);
            mLvChallenges.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read back through the parent, which asks the adapter currently
                    // set on it. The null check lets rows that yield no Challenge, which the
                    // adapter may add, be ignored.
                    Challenge challenge = (Challenge) parent.getItemAtPosition(position);
                    if (challenge != null) {
                        ChallengeDetailsView challengeDetailsView = ChallengeDetailsView
                                .getInstance(mActivity);
                        // The details view gets the position, the arena list and its adapter, not
                        // only the clicked item.
                        challengeDetailsView.initView(mActivity, position, mChallengesArena,
                                mAdapterChallengeArena);
                        challengeDetailsView.showAsDialog(mActivity);
                    }
                }
            });
        } else if (mTabIndex == 2) {
            mAdapterChallengeResult.setItems(mChallengesResult);
            mLvChallenges.setAdapter(mAdapterChallengeResult);
            mLvChallenges.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Challenge challenge = (Challenge) parent.getItemAtPosition(position);
                    // A result whose challenge type is 0 opens nothing. Any other type starts the
                    // situation screen with the type and id as extras.
                    if (challenge != null && challenge.getChallengeType() != 0) {
                        Intent intent = new Intent(mContext, ChallengeSituationActivity.class);
                        intent.putExtra("challengeType", challenge.getChallengeType());
                        intent.putExtra("challengeId", challenge.getChallengeId());
                        mActivity.startActivity(intent);
                    }
                }
            });
        }
        refresh();
    }

    /**
     * Only the guarded call sites in fetchData and getNextPage call this. The success callback
     * overwrites the shared page fields, so the last list request to return sets the paging state
     * used by getNextPage. For example, page 2 of 3 marks the adapter as having a next page, while
     * page 3 of 3 does not.
     */
    private void getChallengeDynamicList(int pageIndex) {
        mIsFetchingChallengeDynamic = true;
        Challenge.getChallengeDynamic(pageIndex, PAGE_SIZE, new Challenge.ListCallback() {

            @Override
            public void onSuccess(List<Challenge> challenges, int pageCount, int currentPage) {
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingChallengeDynamic = false;
                mChallengesDynamic.addAll(challenges);
                mAdapterChallengeDynamic.setShowHeader(true);
                mAdapterChallengeDynamic.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterChallengeDynamic.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // On failure the list keeps whatever rows it had, the header is shown again, and
                // the flag is cleared so a later scroll or refresh can retry.
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterChallengeDynamic.setShowHeader(true);
                mAdapterChallengeDynamic.notifyDataChanged(true);
                mIsFetchingChallengeDynamic = false;
            }
        });
    }

    /**
     * Same flow as the dynamic list, with VERSION also sent and the arena list and adapter
     * updated.
     */
    private void getChallengeArenaList(int pageIndex) {
        mIsFetchingChallengeArena = true;
        Challenge.getArenaList(pageIndex, PAGE_SIZE, VERSION, new Challenge.ListCallback() {

            @Override
            public void onSuccess(List<Challenge> challenges, int pageCount, int currentPage) {
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingChallengeArena = false;
                mChallengesArena.addAll(challenges);
                mAdapterChallengeArena.setShowHeader(true);
                mAdapterChallengeArena.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterChallengeArena.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterChallengeArena.setShowHeader(true);
                mAdapterChallengeArena.notifyDataChanged(true);
                mIsFetchingChallengeArena = false;
            }
        });
    }

    /**
     * Same flow as the dynamic list, with VERSION also sent and the result list and adapter
     * updated.
     */
    private void getChallengeResultList(int pageIndex) {
        mIsFetchingChallengeResult = true;
        Challenge.getResultList(pageIndex, PAGE_SIZE, VERSION, new Challenge.ListCallback() {

            @Override
            public void onSuccess(List<Challenge> challenges, int pageCount, int currentPage) {
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingChallengeResult = false;
                mChallengesResult.addAll(challenges);
                mAdapterChallengeResult.setShowHeader(true);
                mAdapterChallengeResult.setHasNextPage(mCurrentPage < mPageCount);
                mAdapterChallengeResult.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterChallengeResult.setShowHeader(true);
                mAdapterChallengeResult.notifyDataChanged(true);
                mIsFetchingChallengeResult = false;
            }
        });
    }

    /**
     * Reads cached categories with parent id "-2" for the current game. It fetches game levels
     * from the server only when that cache is null or empty, so the levels are downloaded once and
     * then reused.
     */
    private void getGameCross() {
        List<Category> cacheCategories = DBHelper.getHelper(mContext).getGameCrossCategories("-2",
                mCurrentGameId);
        if (cacheCategories == null || cacheCategories.isEmpty()) {
            GameLevel.getGameLevels(null, new GameLevel.GameLevelCallback() {

                @Override
                public void onFailure(String exceptionMessage) {

                    Util.showMessage(mContext,
                            ResourcesUtil.getString("gc_challenge_no_game_cross"));
                }

                @Override
                public void onSuccess(List<GameLevel> gameLevels) {
                    // Old "GameCross" categories are deleted before new rows are written. The
                    // inserts run between lockDatabase and unlockDatabase, so the parent and all
                    // its children are written as one locked batch.
                    DBHelper.getHelper(mContext).deleteCategories("GameCross", true);
                    DBHelper.getHelper(mContext).lockDatabase();
                    int i = 0;
                    Category parent = new Category();
                    parent.setCategoryId("-2");
                    parent.setParentId("0");
                    parent.setKey("GameCross");
                    parent.setName("GameCross");
                    // Each insert returns the row id, which is stored back on the category object.
                    parent.setId(DBHelper.getHelper(mContext).insertCategory(parent));
                    for (GameLevel level : gameLevels) {
                        i++;
                        Category category = new Category();
                        // Child ids count down from the parent: the first level gets -1-2 = -3,
                        // the second -4, and so on. Every child points at parent "-2", and its
                        // description holds the current game id, which the cache lookup above
                        // filters by.
                        category.setCategoryId(String.valueOf(-i - 2));
                        category.setKey(level.getLeaderboardId());
                        category.setName(level.getTitle());
                        category.setParentId("-2");
                        category.setDescription(mCurrentGameId);
                        category.setId(DBHelper.getHelper(mContext).insertCategory(category));
                    }
                    DBHelper.getHelper(mContext).unlockDatabase();
                }
            });
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // When every row fits on screen, no scroll reaches the end. This branch still asks for the
        // next page once more than one row is shown. For example, with 5 rows all visible,
        // mPosition becomes 4.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_FLING:
            break;
        case OnScrollListener.SCROLL_STATE_IDLE:
            // 停止滚动的时候如果是在最后一条，后一页
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            break;
        }
    }

    @Override
    public void getNextPage() {
        if (mCurrentPage < mPageCount) {
            if (mTabIndex == 0) {
                if (!mIsFetchingChallengeDynamic && mAdapterChallengeDynamic != null
                        && mPosition != -1
                        && mPosition == mAdapterChallengeDynamic.getCount() - 1
                        && mChallengesDynamic.size() > 0) {
                    getChallengeDynamicList(mCurrentPage + 1);
                }
            } else if (mTabIndex == 1) {
                if (!mIsFetchingChallengeArena && mAdapterChallengeArena != null
                        && mPosition != -1
                        && mPosition == mAdapterChallengeArena.getCount() - 1
                        && mChallengesArena.size() > 0) {
                    getChallengeArenaList(mCurrentPage + 1);
                }
            } else if (mTabIndex == 2) {
                if (!mIsFetchingChallengeResult && mAdapterChallengeResult != null
                        && mPosition != -1
                        && mPosition == mAdapterChallengeResult.getCount() - 1
                        && mChallengesResult.size() > 0) {
                    getChallengeResultList(mCurrentPage + 1);
                }
            }
        }
    }

    @Override
    public void refresh() {
        fetchData();

    }

    /**
     * If the tab's request is still pending, the whole reload is skipped rather than queued.
     * Otherwise the list is cleared, the header is hidden, and the adapter is notified so the old
     * rows vanish before page 1 arrives.
     */
    @Override
    public void fetchData() {
        if (mTabIndex == 0) {
            if (!mIsFetchingChallengeDynamic) {
                mChallengesDynamic.clear();
                mAdapterChallengeDynamic.setShowHeader(false);
                mAdapterChallengeDynamic.notifyDataSetChanged();
                getChallengeDynamicList(1);
            }
        } else if (mTabIndex == 1) {
            // Only the arena tab also reloads the user's win and loss summary. The statistics
            // request is still skipped if one is already pending.
            getUserChallenge();
            if (!mIsFetchingChallengeArena) {
                mChallengesArena.clear();
                mAdapterChallengeArena.setShowHeader(false);
                mAdapterChallengeArena.notifyDataSetChanged();
                getChallengeArenaList(1);
            }
        } else if (mTabIndex == 2) {
            if (!mIsFetchingChallengeResult) {
                mChallengesResult.clear();
                mAdapterChallengeResult.setShowHeader(false);
                mAdapterChallengeResult.notifyDataSetChanged();
                getChallengeResultList(1);
            }
        }
    }

    @Override
    public void release() {
        mChallengesArena.clear();
        mChallengesDynamic.clear();
        mChallengesResult.clear();
        mAdapterChallengeArena.release();
        mAdapterChallengeDynamic.release();
        mAdapterChallengeResult.release();
    }
}
