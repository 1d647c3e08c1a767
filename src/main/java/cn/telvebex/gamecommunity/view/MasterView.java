/*
 * Lists the master-show categories loaded from the server; tapping a row opens MasterListActivity
 * with that category's key, title and request path. Nothing is cached: initView clears the list,
 * installs the adapter and calls refresh, which always refetches. mIsFetchingData blocks
 * overlapping requests, and both callbacks clear it before they touch the list.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.MasterListActivity;
import cn.telvebex.gamecommunity.adapter.MasterCategoryAdapter;
import cn.telvebex.gamecommunity.resource.MasterCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人秀大类
 */

public class MasterView extends BaseView implements AbsListView.OnScrollListener {
    private ListView mLvMasterCategories;
    /**
     * Given to the adapter in initView; the view changes this list and then notifies the adapter.
     */
    private List<MasterCategory> mCategories = new ArrayList<MasterCategory>();
    private MasterCategoryAdapter mAdapter;
    /**
     * Set when a request starts and cleared in both callbacks.
     */
    private boolean mIsFetchingData = false;// 是否正在获取服务器数据

    public MasterView(Context context) {
        super(context);
    }

    public MasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after inflation, since it looks up gcLvCategories and creates mAdapter, which
     * fetchData uses.
     */
    public void initView() {

        mLvMasterCategories = (ListView) findViewById(ResourcesUtil
                .getId("gcLvCategories"));
        mCategories.clear();
        mAdapter = new MasterCategoryAdapter(mContext);
        mAdapter.setItems(mCategories);
        mLvMasterCategories.setAdapter(mAdapter);
        // 点击事件设置
        mLvMasterCategories
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        MasterCategory item = (MasterCategory) parent
                                .getItemAtPosition(position);
                        // Rows for which the list returns no category open nothing.
                        if (item != null) {
                            Intent intent = new Intent(mContext,
                                    MasterListActivity.class);
                            intent.putExtra(
                                    "master_type",
                                    item.getCategoryKey());
                            intent.putExtra(
                                    "master_type_name",
                                    item.getTitle());
                            intent.putExtra("master_url",
                                    item.getRequestPath());
                            mContext.startActivity(intent);
                        }
                    }
                });

        // 初次显示从服务器拉取数据
        refresh();
    }

    /**
     * 从服式端重新加载数据
     * 
     */
    private void getMasterCategoies() {
        mIsFetchingData = true;
        MasterCategory.getMasterCategor(new MasterCategory.MasterCategoryCallback() {
            @Override
            public void onSuccess(List<MasterCategory> masterCategories) {
                mIsFetchingData = false;
                // Success replaces the whole list with the server result.
                mCategories.clear();
                mCategories.addAll(masterCategories);
                mAdapter.setShowHeader(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingData = false;
                Util.showMessage(mContext, exceptionMessage);
                // Failure empties the list and shows the error text.
                mCategories.clear();
                mAdapter.setShowHeader(true);
                mAdapter.notifyDataChanged(true);
            }
        });
    }

    /**
     * 从服式端重新加载数据,可用于手动刷新
     * 
     */

    @Override
    public void fetchData() {
        // A second call during a running request is dropped, not queued.
        if (mIsFetchingData) {
            return;
        }

        mCategories.clear();
        // Header is hidden while the request runs and shown again by either callback.
        mAdapter.setShowHeader(false);
        mAdapter.notifyDataSetChanged();
        getMasterCategoies();
    }

    /**
     * 刷新接口,重新从服务器拉取数据
     * 
     */
    @Override
    public void refresh() {
        // Every refresh goes to the server.
        fetchData();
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

    @Override
    public void release() {
        mCategories.clear();
        mAdapter.release();
    }

}
