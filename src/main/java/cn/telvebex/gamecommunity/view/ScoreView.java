/*
 * Shows a leaderboard as a list with four tabs: span 0 is total, 1 is day, 2 is week and 3 is
 * month. Each span has its own score list, adapter and in-flight flag. initView must run first; it
 * builds the adapters, wires the tabs and clicks tab 0, which sets mLeaderboardDataSpan, attaches
 * that span's adapter, releases the other three and calls refresh. refresh and fetchData clear the
 * span's list and request page 1 through getScores, while scrolling to the last row makes
 * getNextPage request mCurrentPage + 1. Each reply appends to the list of the span that asked, but
 * the page counters change only if that span is still selected.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.ScoreListAdapter;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.ScoreType;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜布局
 */
public class ScoreView extends BaseView implements AbsListView.OnScrollListener {

	/**
	 * Rows requested per page; paging is then driven by the pageCount and currentPage in each
	 * reply.
	 */
	private static final int PAGE_SIZE = 8;
	private ListView mLvLeaderboard;
	/**
	 * One list per span. Its tab hands it to that span's adapter through setItems, and getScores
	 * appends every reply to it.
	 */
	private List<Score> mScoresTotal = new ArrayList<Score>();
	private List<Score> mScoresDay = new ArrayList<Score>();
	private List<Score> mScoresWeek = new ArrayList<Score>();
	private List<Score> mScoresMonth = new ArrayList<Score>();
	private ScoreListAdapter mAdapterTotal;
	private ScoreListAdapter mAdapterDay;
	private ScoreListAdapter mAdapterWeek;
	private ScoreListAdapter mAdapterMonth;
	private String mLeaderboardId;
	// 排行榜类型
	private int mLeaderboardType;
	/** 当前所在的排行榜数据项 */
	private int mLeaderboardDataSpan;
	/**
	 * Each flag is true while a request for that span is outstanding. refresh skips a new page-1
	 * load for a span whose flag is set, but fetchData and getNextPage do not check it.
	 */
	private boolean mIsFetchingScoresTotal = false;
	private boolean mIsFetchingScoresDay = false;
	private boolean mIsFetchingScoresWeek = false;
	private boolean mIsFetchingScoresMonth = false;

	public ScoreView(Context context) {
		super(context);
	}

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化布局,外部调用传入参数
	 * 
	 * @param leaderboardType
	 *            排行榜类型
	 * @param leaderboardId
	 *            排行榜id
	 */
	public void initView(int leaderboardType, String leaderboardId) {
		// Type and id are stored before the tab click at the end of this method, because that
		// click starts a request that reads them.
		mLeaderboardType = leaderboardType;
		mLeaderboardId = leaderboardId;
		mLvLeaderboard = (ListView) findViewById(ResourcesUtil.getId("gcLvScores"));
		mLvLeaderboard.setOnScrollListener(this);

		mAdapterTotal = new ScoreListAdapter(mActivity);
		mAdapterDay = new ScoreListAdapter(mActivity);
		mAdapterWeek = new ScoreListAdapter(mActivity);
		mAdapterMonth = new ScoreListAdapter(mActivity);

		TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));

		int leaderboardTitleTotal = ResourcesUtil.getString("gc_leaderboard_title_total");
		int leaderboardTitleDay = ResourcesUtil.getString("gc_leaderboard_title_day");
		int leaderboardTitleWeek = ResourcesUtil.getString("gc_leaderboard_title_week");
		int leaderboardTitleMonth = ResourcesUtil.getString("gc_leaderboard_title_month");

		tabView.initView(new int[] { leaderboardTitleTotal, leaderboardTitleDay, leaderboardTitleWeek, leaderboardTitleMonth });
		// The four listeners differ only in span. Each sets mLeaderboardDataSpan before refresh,
		// because refresh picks the list and adapter by it.
		tabView.setListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLeaderboardDataSpan = 0;
				mAdapterTotal.setItems(mScoresTotal);
				mLvLeaderboard.setAdapter(mAdapterTotal);
				// Only the hidden tabs' adapters are released; their score lists are kept until
				// the next fetch of that span clears them.
				mAdapterDay.release();
				mAdapterWeek.release();
				mAdapterMonth.release();
				refresh();
			}
		});
		tabView.setListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLeaderboardDataSpan = 1;
				mAdapterDay.setItems(mScoresDay);
				mLvLeaderboard.setAdapter(mAdapterDay);
				mAdapterTotal.release();
				mAdapterWeek.release();
				mAdapterMonth.release();
				refresh();
			}
		});
		tabView.setListener(2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLeaderboardDataSpan = 2;
				mAdapterWeek.setItems(mScoresWeek);
				mLvLeaderboard.setAdapter(mAdapterWeek);
				mAdapterDay.release();
				mAdapterTotal.release();
				mAdapterMonth.release();
				refresh();
			}
		});
		tabView.setListener(3, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLeaderboardDataSpan = 3;
				mAdapterMonth.setItems(mScoresMonth);
				mLvLeaderboard.setAdapter(mAdapterMonth);
				mAdapterDay.release();
				mAdapterWeek.release();
				mAdapterTotal.release();
				refresh();
			}
		});

		// Clicking tab 0 here starts the first load during initView itself.
		tabView.click(0);// 默认点击总榜
	}

	/** 不带查询参数的初始化 */
	public void initView() {
		// Queries with type 0 and id "0".
		initView(0, String.valueOf(0));
	}

	/**
	 * 加载排行榜数据.
	 * 
	 * @param adapter
	 *            当前数据项排行榜适配器
	 * @param scores
	 *            当前数据项排行榜数据集
	 */
	public void fetchData(ScoreListAdapter adapter, List<Score> scores) {
		// Clearing first makes page 1 replace the rows rather than add to them; the header stays
		// hidden until either callback shows it again.
		scores.clear();
		adapter.setShowHeader(false);
		adapter.notifyDataSetChanged();
		getScores(mLeaderboardDataSpan, adapter, scores, 1);
	}

	private void getNextPage(ScoreListAdapter adapter, List<Score> scores) {
		// Loads more only when pages remain, a last-visible position was recorded, that position
		// is the adapter's last row and the list is non-empty. Example: mCurrentPage 1, mPageCount
		// 3 and getCount() 9 send the page-2 request once mPosition is 8.
		if (mCurrentPage < mPageCount && adapter != null && mPosition != -1 && mPosition == adapter.getCount() - 1
				&& scores.size() > 0) {
			getScores(mLeaderboardDataSpan, adapter, scores, mCurrentPage + 1);
		}
	}

	public void getNextPage() {
		// The default branch covers span 0 and any other value, matching the mapping in fetchData,
		// refresh, updateFetchingValue and updateAdapterState.
		switch (mLeaderboardDataSpan) {
		case 1:
			getNextPage(mAdapterDay, mScoresDay);
			break;
		case 2:
			getNextPage(mAdapterWeek, mScoresWeek);
			break;
		case 3:
			getNextPage(mAdapterMonth, mScoresMonth);
			break;
		default:
			getNextPage(mAdapterTotal, mScoresTotal);
			break;
		}
	}

	public void fetchData() {
		switch (mLeaderboardDataSpan) {
		case 1:
			fetchData(mAdapterDay, mScoresDay);
			break;
		case 2:
			fetchData(mAdapterWeek, mScoresWeek);
			break;
		case 3:
			fetchData(mAdapterMonth, mScoresMonth);
			break;
		default:
			fetchData(mAdapterTotal, mScoresTotal);
			break;
		}
	}

	public void refresh() {
		switch (mLeaderboardDataSpan) {
		case 1:
			if (!mIsFetchingScoresDay) {
				fetchData(mAdapterDay, mScoresDay);
			}
			break;
		case 2:
			if (!mIsFetchingScoresWeek) {
				fetchData(mAdapterWeek, mScoresWeek);
			}
			break;
		case 3:
			if (!mIsFetchingScoresMonth) {
				fetchData(mAdapterMonth, mScoresMonth);
			}
			break;
		default:
			if (!mIsFetchingScoresTotal) {
				fetchData(mAdapterTotal, mScoresTotal);
			}
			break;
		}
	}

	private void getScores(final int dataSpan, final ScoreListAdapter adapter, final List<Score> scores, final int pageIndex) {

		// Set before the request so that refresh will not start a second page-1 load for this
		// span.
		updateFetchingValue(dataSpan, true);

		Score.getScores(new ScoreType(mCurrentGameId, mLeaderboardId, mLeaderboardType, dataSpan), pageIndex, PAGE_SIZE, new Score.GetScoresCallback() {
			@Override
			public void onSuccess(Score score, List<Score> highScores, int pageCount, int currentPage) {
				updateFetchingValue(dataSpan, false);
				// If the user switched tabs meanwhile, the counters are left alone because they
				// belong to the shown span; the rows still go to the list of the span that asked.
				if (dataSpan == mLeaderboardDataSpan) {
					mPageCount = pageCount;
					mCurrentPage = currentPage;
				}

				List<Score> list = highScores;
				// On page 1 the player's own score, when returned, is marked and placed on top, so
				// page 1 can hold PAGE_SIZE + 1 rows.
				if (currentPage == 1 && score != null) {
					score.isMyScore = true;
					list.add(0, score);
				}

				scores.addAll(list);
				adapter.setShowHeader(true);
				// Example: currentPage 2 of pageCount 3 gives true, and 3 of 3 gives false.
				adapter.setHasNextPage(currentPage < pageCount);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFailure(String exceptionMessage) {
				// The list is left as it was; only the header comes back and the adapter is
				// notified.
				Util.showMessage(mActivity, exceptionMessage);
				adapter.setShowHeader(true);
				adapter.notifyDataChanged(true);
				updateFetchingValue(dataSpan, false);
			}
		});
	}

	/** 排行榜加载标记 */
	private void updateFetchingValue(int dataSpan, boolean isFetchingData) {
		switch (dataSpan) {
		case 1:
			mIsFetchingScoresDay = isFetchingData;
			break;
		case 2:
			mIsFetchingScoresWeek = isFetchingData;
			break;
		case 3:
			mIsFetchingScoresMonth = isFetchingData;
			break;
		default:
			mIsFetchingScoresTotal = isFetchingData;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Covers a list too short to scroll, where every item is visible: the last position is
		// taken here so paging can still trigger.
		if (visibleItemCount == totalItemCount && totalItemCount > 1) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// The last visible position recorded on idle is what getNextPage compares with the
			// adapter's last index.
			mPosition = view.getLastVisiblePosition();
			updateAdapterState(false);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
		case SCROLL_STATE_FLING:
			// The adapter is busy while the user drags or flings; on idle it is refreshed and
			// paging is checked again.
			updateAdapterState(true);
			break;
		}
	}

	private void updateAdapterState(boolean isBusy) {
		switch (mLeaderboardDataSpan) {
		case 1:
			mAdapterDay.setBusy(isBusy);
			if (!isBusy) {
				mAdapterDay.notifyDataSetChanged();
				getNextPage(mAdapterDay, mScoresDay);
			}
			break;
		case 2:
			mAdapterWeek.setBusy(isBusy);
			if (!isBusy) {
				mAdapterWeek.notifyDataSetChanged();
				getNextPage(mAdapterWeek, mScoresWeek);
			}
			break;
		case 3:
			mAdapterMonth.setBusy(isBusy);
			if (!isBusy) {
				mAdapterMonth.notifyDataSetChanged();
				getNextPage(mAdapterMonth, mScoresMonth);
			}
			break;
		default:
			mAdapterTotal.setBusy(isBusy);
			if (!isBusy) {
				mAdapterTotal.notifyDataSetChanged();
				getNextPage(mAdapterTotal, mScoresTotal);
			}
			break;
		}
	}

	/**
	 * Empties all four lists and releases all four adapters, so initView must have created the
	 * adapters first.
	 */
	public void release() {
		// 清理排行榜数据
		mScoresDay.clear();
		mScoresMonth.clear();
		mScoresTotal.clear();
		mScoresWeek.clear();
		// 释放排行榜适配器
		mAdapterDay.release();
		mAdapterWeek.release();
		mAdapterMonth.release();
		mAdapterTotal.release();
	}
}
