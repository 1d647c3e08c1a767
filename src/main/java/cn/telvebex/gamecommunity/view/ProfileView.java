/*
 * Shows the settings categories returned by InstallCategory.getInstallCategory and opens a screen
 * for the tapped one. Each category's request path picks the target. Two fixed names open the
 * profile screen and the password screen, and any other path goes to ConfigListActivity as a URL
 * along with the category key. Every route also passes the category title. The list is cleared
 * before each fetch and refilled on success, and a flag blocks a second fetch while one is
 * running.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.ConfigListActivity;
import cn.telvebex.gamecommunity.activity.UserProfileActivity;
import cn.telvebex.gamecommunity.activity.UserPwdSettingActivity;
import cn.telvebex.gamecommunity.adapter.ProfileCategoryAdapter;
import cn.telvebex.gamecommunity.resource.InstallCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ProfileView extends BaseView {

    private ListView mLvInstallCategories;
    private ProfileCategoryAdapter mAdapterProfile;

    /**
     * The adapter's backing list, refilled in place rather than replaced so the adapter keeps the
     * same reference.
     */
    private List<InstallCategory> mCategories = new ArrayList<InstallCategory>();
    private boolean mIsFetchingData = false;

    public ProfileView(Context context) {
        super(context);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        mLvInstallCategories = (ListView) findViewById(ResourcesUtil.getId("gcLvCategories"));
        mAdapterProfile = new ProfileCategoryAdapter(mContext);
        mAdapterProfile.setItems(mCategories);
        mLvInstallCategories.setAdapter(mAdapterProfile);
        mLvInstallCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InstallCategory installCategory = (InstallCategory) parent.getItemAtPosition(position);
                if (installCategory != null) {
                	// Request paths are compared as exact strings; a null path fails both checks
                	// and goes to ConfigListActivity.
                	if ("UserProfileActivity".equals(installCategory.getRequestPath())) {
                		Intent basicIntent = new Intent(mActivity, UserProfileActivity.class);
                		basicIntent.putExtra("categoryTitle", installCategory.getTitle());
                		mActivity.startActivity(basicIntent);
                	} else if ("UserPwdSettingActivity".equals(installCategory.getRequestPath())) {
                		Intent pswIntent = new Intent(mActivity, UserPwdSettingActivity.class);
                		pswIntent.putExtra("categoryTitle", installCategory.getTitle());
                		mActivity.startActivity(pswIntent);
                	} else {
                		// Any other path is treated as a config endpoint and passed on unchanged
                		// as categoryUrl.
                		Intent personalIntent = new Intent(mActivity, ConfigListActivity.class);
                		personalIntent.putExtra("categoryTitle", installCategory.getTitle());
                		personalIntent.putExtra("categoryKey", installCategory.getCategoryKey());
                		personalIntent.putExtra("categoryUrl", installCategory.getRequestPath());
                		mActivity.startActivity(personalIntent);
                	}
                }
            }
        });
        // Loading starts at once, so initView must run after the layout holding gcLvCategories is
        // inflated.
        refresh();
    }

    private void getInstallCategoies() {
        mIsFetchingData = true;
        InstallCategory.getInstallCategory(new InstallCategory.InstallCategoryCallback() {
            @Override
            public void onSuccess(List<InstallCategory> installCategories) {
                mIsFetchingData = false;
                // Cleared again before adding, so the list holds only this response.
                mCategories.clear();
                mCategories.addAll(installCategories);
                mAdapterProfile.setShowHeader(true);
                mAdapterProfile.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingData = false;
                Util.showMessage(mContext, exceptionMessage);
                // A failed fetch leaves the list empty and shows the header again along with the
                // error message.
                mCategories.clear();
                mAdapterProfile.setShowHeader(true);
                mAdapterProfile.notifyDataChanged(true);
            }
        });
    }

    @Override
    public void fetchData() {
        // Ignored while a fetch is running, so repeated refreshes send only one request at a time.
        if (!mIsFetchingData) {
            mCategories.clear();
            mAdapterProfile.setShowHeader(false);
            mAdapterProfile.notifyDataSetChanged();
            getInstallCategoies();
        }
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void release() {
        mCategories.clear();
        mAdapterProfile.release();
    }

}
