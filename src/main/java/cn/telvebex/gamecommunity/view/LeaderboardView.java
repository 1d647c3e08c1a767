/*
 * Shows leaderboard categories as a two-level tree built from one flat list. Entries whose parent
 * is "-1" fill the list, and each non-leaf entry gets its own child adapter holding the entries
 * whose parent equals its id. Tapping a leaf opens LeaderboardScoreActivity; tapping a non-leaf
 * toggles its expanded flag. initView copies the supplied categories, and refresh displays them or
 * fetches from the server when there are none; a successful fetch is also copied into
 * CommunityActivity's category list.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.LeaderboardScoreActivity;
import cn.telvebex.gamecommunity.adapter.LeaderboardCategoryAdapter;
import cn.telvebex.gamecommunity.adapter.LeaderboardCategoryChildAdapter;
import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜大类
 */

public class LeaderboardView extends BaseView implements AbsListView.OnScrollListener {
    private ListView mLvLeaderboardCategories;
    /**
     * Flat list of every category; children are looked up here by parent id.
     */
    private // 排行榜原始数据，用于查找存在子列表的分组数据
    List<LeaderboardCategory> mCategories = new ArrayList<LeaderboardCategory>();
    /**
     * Holds only top-level entries; this is the list the adapter shows.
     */
    private // 排行榜显示分组（排行榜一级分类）
    List<LeaderboardCategory> mCategoriesDisplayed = new ArrayList<LeaderboardCategory>();
    private LeaderboardCategoryAdapter mAdapter;

    private boolean mIsFetchingData = false;// 是否正在获取服务器数据

    public LeaderboardView(Context context) {
        super(context);
    }

    public LeaderboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * leaderboards must be non-null, since it is passed to addAll; an empty list leads refresh to
     * fetch from the server.
     */
    public void initView(List<LeaderboardCategory> leaderboards) {

        mLvLeaderboardCategories = (ListView) findViewById(ResourcesUtil
                .getId("gcLvCategories"));
        mCategories.clear();
        mCategories.addAll(leaderboards);
        mAdapter = new LeaderboardCategoryAdapter(mContext);
        mAdapter.setItems(mCategoriesDisplayed);// 放入数据源
        mLvLeaderboardCategories.setAdapter(mAdapter);
        // 点击事件设置
        mLvLeaderboardCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                LeaderboardCategory item = (LeaderboardCategory) parent
                        .getItemAtPosition(position);
                if (item != null) {
                    // A leaf node value of 0 opens the score screen with this entry's type and id;
                    // any other value only toggles expansion.
                    if (item.getLeafNode() == 0) {
                        Intent intent = new Intent(mContext,
                                LeaderboardScoreActivity.class);
                        intent.putExtra(
                                "leaderboard_type",
                                item.getLeaderboardType());
                        intent.putExtra(
                                "leaderboard_id",
                                item.getLeaderboardId());
                        mContext.startActivity(intent);
                    } else {
                        // 更改放置状态
                        item.setIsExpanse(!item.isExpanse());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // 初次显示：有数据则直接显示，否则从服务器拉取
        refresh();
    }

    /**
     * 从服式端重新加载数据
     * 
     */
    private void getLeaderboards() {
        mIsFetchingData = true;
        LeaderboardCategory
                .getLeaderboards(new LeaderboardCategory.LeaderboardCallback() {

                    @Override
                    public void onSuccess(List<LeaderboardCategory> leaderboards) {
                        mIsFetchingData = false;
                        // setCategories stores the received list itself as mCategories, so
                        // displayCategory reads the same list for top-level entries and for
                        // children.
                        setCategories(leaderboards);
                        displayCategory(leaderboards);

                        // Results are shared with the host only when it is a CommunityActivity.
                        if (mActivity instanceof CommunityActivity) {
                            CommunityActivity gc = (CommunityActivity) mActivity;
                            gc.getCategories().clear();
                            gc.getCategories().addAll(leaderboards);
                        }
                    }

                    @Override
                    public void onFailure(String exceptionMessage) {
                        mIsFetchingData = false;
                        Util.showMessage(mContext, exceptionMessage);
                        // Leaves the category list empty after a failure, so the next refresh
                        // fetches again.
                        getCategories().clear();
                        mAdapter.setShowHeader(true);
                        mAdapter.notifyDataChanged(true);
                    }
                });
    }

    /**
     * 按排行榜大类显示，只显示第一级分类，存在有子列表的分类，需查找二级
     */
    private void displayCategory(List<LeaderboardCategory> leaderboards) {
        mCategoriesDisplayed.clear();
        // 取第一级码表
        List<LeaderboardCategory> topCategories = getChildCategories(leaderboards, "-1");
        if (topCategories != null) {
            mCategoriesDisplayed.addAll(topCategories);
        }
        // 查找二级码表作为子排行榜列表
        for (LeaderboardCategory category : mCategoriesDisplayed) {
            // Children come from getCategories rather than the parameter; for a category with id
            // "7", every entry whose parent is "7" goes into its child adapter.
            if (category.getLeafNode() != 0) {
                category.setAdapter(new LeaderboardCategoryChildAdapter(
                        mContext));
                category.getAdapter().setItems(
                        getChildCategories(getCategories(),
                                category.getLeaderboardId()));
                category.getAdapter().setShowHeader(true);
            }
        }
        mAdapter.setShowHeader(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 查找子级排行榜
     * 
     * @param categoies
     *            排行榜原始按数据
     * @param pid
     *            查找排行榜ID
     * @return 子级排行榜，原始数据为空时返回null
     */
    private List<LeaderboardCategory> getChildCategories(
            List<LeaderboardCategory> categoies, String pid) {
        // Returns null for null or empty input, otherwise a list that may be empty. pid must be
        // non-null, since equals is called on it.
        List<LeaderboardCategory> tmp = null;
        if (categoies != null && !categoies.isEmpty()) {
            tmp = new ArrayList<LeaderboardCategory>();
            for (LeaderboardCategory category : categoies) {
                // For pid "-1" and parents "-1", "3", "-1", the first and third entries are
                // returned in their original order.
                if (pid.equals(category.getParent())) {
                    tmp.add(category);
                }
            }
        }
        return tmp;
    }

    /**
     * 从服式端重新加载数据,可用于手动刷新
     */

    @Override
    public void fetchData() {
        // Ignored while a request is running.
        if (mIsFetchingData) {
            return;
        }

        mCategories.clear();
        mCategoriesDisplayed.clear();
        mAdapter.setShowHeader(false);
        mAdapter.notifyDataSetChanged();
        getLeaderboards();
    }

    /**
     * 刷新接口,已有数据则直接显示，否则从服务器拉取
     * 
     */
    @Override
    public void refresh() {
        // Shows current data without a network call when any exists.
        if (getCategories() != null && !getCategories().isEmpty()) {
            displayCategory(getCategories());
        } else {
            fetchData();
        }
    }

    /**
     * The category list has no paging, so both scroll callbacks do nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Stores the given reference rather than a copy.
     */
    public void setCategories(List<LeaderboardCategory> mCategories) {
        this.mCategories = mCategories;
    }

    public List<LeaderboardCategory> getCategories() {
        return this.mCategories;
    }

    @Override
    public void release() {
        mCategories.clear();
        mCategoriesDisplayed.clear();
        mAdapter.release();
    }

}
