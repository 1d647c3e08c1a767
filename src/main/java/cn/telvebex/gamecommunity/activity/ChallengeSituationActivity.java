/*
 * Shows the participants' standings for one challenge as a list. onCreate picks the one-to-many
 * adapter when the challenge type is 1 and the arena adapter otherwise. Both adapters are given
 * the same mGameUsers list, which getSituations clears and refills from GameUser.getSituations
 * before notifying the adapter. Only page 1 is requested here, through refresh and fetchData.
 */
package cn.telvebex.gamecommunity.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.BaseListAdapter;
import cn.telvebex.gamecommunity.adapter.ChallengeSituation1vNAdapter;
import cn.telvebex.gamecommunity.adapter.ChallengeSituationArenaAdapter;
import cn.telvebex.gamecommunity.resource.GameUser;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ChallengeSituationActivity extends BaseActivity
{
    /**
     * Number of users requested per page from GameUser.getSituations.
     */
    private static final int PAGE_SIZE = 10;

    private BaseListAdapter mAdapter;
    private ListView mLvChallengeSituations;

    /**
     * The same list object is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the ListView directly.
     */
    private List<GameUser> mGameUsers = new ArrayList<GameUser>();
    
    private boolean mIsFetchingData = false;

    private String mChallengeId;
    private int mChallengeType;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requesting a window feature has to happen before setContentView, or Android throws an
        // exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayout("gc_activity_challenge_situation"));
        if(getIntent() != null){
            mChallengeId = getIntent().getStringExtra("challengeId");
            // Without the extra the type defaults to 5, which selects the arena adapter. Without
            // an intent the type stays 0, which also selects it.
            mChallengeType = getIntent().getIntExtra("challengeType", 5);
        }
        if(mChallengeType == 1){
            this.mAdapter = new ChallengeSituation1vNAdapter(this);
            initTitle(getString(ResourcesUtil.getString("gc_challenge_title_1vn")));
        }else{
            this.mAdapter = new ChallengeSituationArenaAdapter(this);
            initTitle(getString(ResourcesUtil.getString("gc_challenge_title_arena")));
        }
        initControl();
        refresh();
    }

    private void initControl(){
        mLvChallengeSituations = (ListView) findViewById(ResourcesUtil.getId("gcLvSituations"));
        // The cast repeats the type test from onCreate, so it always matches the adapter created
        // there.
        if(mChallengeType == 1){
            ((ChallengeSituation1vNAdapter)mAdapter).setItems(mGameUsers);
        }else{
            ((ChallengeSituationArenaAdapter)mAdapter).setItems(mGameUsers);
        }
        mLvChallengeSituations.setAdapter(mAdapter);
    }
    
    private void getSituations(int pageIndex){
        // The list is emptied before the request, so a successful response replaces the earlier
        // rows instead of adding to them.
        mGameUsers.clear();
        GameUser.getSituations(mChallengeId, pageIndex, PAGE_SIZE, new GameUser.ChallengeSituationCallback()
        {
            @Override
            public void onFailure(String exceptionMessage){
                Util.showMessage(ChallengeSituationActivity.this, exceptionMessage);
                // Any load failure shows the message and closes the screen.
                finish();
            }

            @Override
            public void onSuccess(List<GameUser> gameUsers, int pageCount, int currentPage){
                // Records paging from the response. For example, pageCount 3 and currentPage 1
                // tells the adapter another page exists.
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mGameUsers.addAll(gameUsers);
                mAdapter.setShowHeader(true);
                mAdapter.setHasNextPage(mCurrentPage < mPageCount);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    
    private void refresh(){
        fetchData();
    }
    
    private void fetchData(){
        if (!mIsFetchingData){
            mGameUsers.clear();
            // The header stays hidden while the list is empty during loading. onSuccess shows it
            // again.
            mAdapter.setShowHeader(false);
            mAdapter.notifyDataSetChanged();
            getSituations(1);
        }
    }

    @Override
    protected void onUIResetedWhenLandscape()
    {
        super.onUIResetedWhenLandscape();
        // Re-finds the ListView in the rebuilt layout and reattaches the adapter, so rows already
        // loaded are shown without a new request.
        initControl();
        mAdapter.setShowHeader(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onUIResetedWhenPortrait()
    {
        super.onUIResetedWhenPortrait();
    }

    /**
     * Empties the shared list and lets the adapter free its own resources.
     */
    @Override
    public void release()
    {
        mGameUsers.clear();
        mAdapter.release();
    }
    
}
