/*
 * Shows a screen of on/off user settings, in one of two forms chosen by the "categoryKey" intent
 * extra: a config-details list when the key is "USER_CFGDETAILS_LIST", and a sync-install list for
 * any other key. onCreate splits the category URL into a request path and an argument, builds the
 * matching list and adapter, then calls refresh to load the items once. A loaded item is checked
 * when its config value is nonzero. Tapping an item flips its check and sends 1 or 0 for its
 * config id, except for sync items that carry a prompt dialog, which open a SynInstallView
 * instead.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.ConfigListAdapter;
import cn.telvebex.gamecommunity.adapter.SynInstallListAdapter;
import cn.telvebex.gamecommunity.resource.Config;
import cn.telvebex.gamecommunity.resource.PromptDialog;
import cn.telvebex.gamecommunity.resource.SynInstall;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.SynInstallView;

import java.util.ArrayList;
import java.util.List;

public class ConfigListActivity extends BaseActivity {

    /**
     * Backing lists handed to the adapters by reference, so the loaders fill them with addAll and
     * then only need to notify the adapter.
     */
    private List<Config> mCfgDetails = new ArrayList<Config>();
    private List<SynInstall> mSynInstalls = new ArrayList<SynInstall>();
    private ConfigListAdapter mAdapterConfig;
    private SynInstallListAdapter mAdapterSyn;
    private ListView mLvProfile;
    /**
     * Set before a load request and cleared in both of its callbacks; fetchData uses it to skip a
     * second load while one is pending.
     */
    private boolean mIsFetchingData = false;
    /**
     * Both request fields are passed to the loaders as (args, path), so the argument comes first
     * in those calls.
     */
    private String mRequestPath;
    private String mRequestArgs;
    private String mCategoryKey;
    private PromptDialog mPromptDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_profile_personal_setting"));
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("categoryTitle");
            String requestPath = intent.getStringExtra("categoryUrl");
            mCategoryKey = intent.getStringExtra("categoryKey");
            // Splits the URL at its first '?': the path is everything before it, and the argument
            // is everything after the first '=' that follows. For example, "list?type=7" gives
            // path "list" and argument "7", while "p?a=1&b=2" gives argument "1&b=2".
            int pathPosition = requestPath.indexOf("?", 0);
            int valuePosition = requestPath.indexOf("=", pathPosition);
            mRequestPath = requestPath.substring(0, pathPosition);
            mRequestArgs = requestPath.substring(valuePosition + 1);
            initTitle(title);
            initControl();
        }

        // Loads the list right after the views and adapters exist, because fetchData uses
        // whichever adapter initControl created.
        refresh();
    }

    private void initControl() {
        mLvProfile = (ListView) findViewById(ResourcesUtil.getId("gcLvSetting"));
        // This same key test is repeated in fetchData, so both places pick the same adapter and
        // loader.
        if ("USER_CFGDETAILS_LIST".equals(mCategoryKey)) {
            mAdapterConfig = new ConfigListAdapter(this);
            mAdapterConfig.setItems(mCfgDetails);
            mLvProfile.setAdapter(mAdapterConfig);
            mLvProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Config config = (Config) parent.getItemAtPosition(position);
                    if (config != null) {
                        // The check is flipped locally and redrawn before the server call, so the
                        // list shows the new state at once, whatever the update's result.
                        config.isChecked = !config.isChecked;
                        mAdapterConfig.notifyDataSetChanged();
                        updateConfig(config);
                    }
                }
            });
        } else {//SYN
            mAdapterSyn = new SynInstallListAdapter(this);
            mAdapterSyn.setItems(mSynInstalls);
            mLvProfile.setAdapter(mAdapterSyn);
            mLvProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SynInstall synInstall = (SynInstall) parent.getItemAtPosition(position);
                    if (synInstall != null) {
                        synInstall.isChecked = !synInstall.isChecked;
                        mAdapterSyn.notifyDataSetChanged();
                        updateSyn(synInstall);
                    }
                }
            });
        }
    }

    private void getSynInstallList() {
        mIsFetchingData = true;
        SynInstall.getSynInstallList(mRequestArgs,mRequestPath, new SynInstall.SynInstallCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingData = false;
                Util.showMessage(ConfigListActivity.this, exceptionMessage);
                // Even after a failed load the header is shown again, undoing the
                // setShowHeader(false) that fetchData applied before the request.
                mAdapterSyn.setShowHeader(true);
                mAdapterSyn.notifyDataChanged(true);
            }

            @Override
            public void onSuccess(List<SynInstall> synInstalls) {
                mIsFetchingData = false;
                // The new items are appended, not substituted, so each successful load adds to
                // whatever the list already holds.
                mSynInstalls.addAll(synInstalls);
                mAdapterSyn.setShowHeader(true);
                for (SynInstall item : synInstalls) {
                    // Maps the stored value to a check mark: 0 is unchecked, and any other value,
                    // such as 1 or 2, is checked.
                    item.isChecked = (item.getConfigValue() == 0) ? false : true;
                }
                mAdapterSyn.notifyDataSetChanged();
            }

        });
    }

    private void getProfileList() {
        mIsFetchingData = true;
        Config.getCfgDetails(mRequestArgs,mRequestPath, new Config.ListCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingData = false;
                Util.showMessage(ConfigListActivity.this, exceptionMessage);
                mAdapterConfig.setShowHeader(true);
                mAdapterConfig.notifyDataChanged(true);
            }

            @Override
            public void onSuccess(List<Config> config) {
                mIsFetchingData = false;
                mCfgDetails.addAll(config);
                mAdapterConfig.setShowHeader(true);
                for (Config item : config) {
                    item.isChecked = (item.getConfigValue() == 0) ? false : true;
                }
                mAdapterConfig.notifyDataSetChanged();
            }

        });
    }

    private void updateConfig(Config config) {
        // Sends 1 for checked and 0 for unchecked. On failure nothing is shown and the local check
        // is not reverted; on success the server's message is shown.
        Config.UpdateConfig(config.getConfigId(), config.isChecked ? 1 : 0, new Config.UpdateCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
            }

            @Override
            public void onSuccess(String resultMessage) {
                Util.showMessage(ConfigListActivity.this, resultMessage);
            }

        });
    }

    private void updateSyn(SynInstall synInstall) {
        // Keeps the item's prompt dialog in a field. When it is null, the new value is sent
        // straight away. Otherwise the choice is shown in a SynInstallView dialog built from the
        // config id and that prompt, and updateSynValue is not called here.
        mPromptDialog = synInstall.getPromptDialog();
        if (mPromptDialog == null) {
            updateSynValue(synInstall);
        } else {
            SynInstallView synInstallView = new SynInstallView(this);
            synInstallView.initView(synInstall.getConfigId(), mPromptDialog);
            synInstallView.showAsDialog(this);
        }
    }

    private void updateSynValue(SynInstall synInstall) {
        Config.UpdateConfig(synInstall.getConfigId(), synInstall.isChecked ? 1 : 0, new Config.UpdateCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
            }

            @Override
            public void onSuccess(String resultMessage) {
                Util.showMessage(ConfigListActivity.this, resultMessage);
            }

        });
    }

    private void refresh() {
        fetchData();
    }

    private void fetchData() {
        // Returns at once while a request is pending, so repeated refreshes cannot start
        // overlapping loads.
        if (mIsFetchingData) {
            return;
        }
        if ("USER_CFGDETAILS_LIST".equals(mCategoryKey)) {
            // The header is hidden while loading; both callbacks show it again.
            mAdapterConfig.setShowHeader(false);
            mAdapterConfig.notifyDataSetChanged();
            getProfileList();
        } else {//SYN
            mAdapterSyn.setShowHeader(false);
            mAdapterSyn.notifyDataSetChanged();
            getSynInstallList();
        }
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // Rebuilds the list control for landscape with a new adapter over the same backing list,
        // so items loaded earlier are kept.
        initControl();
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }

}
