/*
 * Lists recommended games and opens a game's details URL when its row is tapped. initControl binds
 * the adapter to mGames. onResume requests the list only while mGames is empty, passing whether a
 * user is logged in, and otherwise just redraws. Successful results are appended to mGames and
 * failures show the server message.
 */
package cn.telvebex.gamecommunity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.GameListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 游戏社区首页-推荐游戏内嵌页
 */
public class GameNestingActivity extends BaseActivity {

    private ListView mLvNestingGames;
    private List<Game> mGames = new ArrayList<Game>();

    private GameListAdapter mNestingGameListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_game_nested"));

        initTitle(getString(ResourcesUtil.getString("gc_recommend_game")));

        initControl();
    }

    /**
     * A new adapter is built over the same mGames list on each call, so rows already loaded
     * survive a rebuild.
     */
    private void initControl() {
        mNestingGameListAdapter = new GameListAdapter(this);
        mNestingGameListAdapter.setGameType(8);
        mNestingGameListAdapter.setItems(mGames);

        mLvNestingGames = (ListView) findViewById(ResourcesUtil.getId("gcLvGames"));
        mLvNestingGames.setAdapter(mNestingGameListAdapter);

        mLvNestingGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Game game = (Game) parent.getItemAtPosition(position);
                if (game != null) {
                    Util.openUrl(GameNestingActivity.this, game.getGameDetailsUrl());
                }
            }
        });
    }

    /**
     * Results are appended, not replaced; onResume calls this only when mGames is empty, so rows
     * are not doubled. A null or empty result still shows the header and redraws.
     */
    private void getGameList(boolean wantsLogin) {
        Game.getNestedGames(wantsLogin, new Game.GameListCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(GameNestingActivity.this, exceptionMessage);
                mNestingGameListAdapter.setShowHeader(true);
                mNestingGameListAdapter.notifyDataChanged(true);
            }

            @Override
            public void onSuccess(List<Game> list) {

                if (list != null && !list.isEmpty()) {
                    mGames.addAll(list);
                }
                mNestingGameListAdapter.setShowHeader(true);
                mNestingGameListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loaded data is just redrawn. Otherwise the header is hidden while the first request
        // runs.
        if (mGames != null && !mGames.isEmpty()) {
            mNestingGameListAdapter.setShowHeader(true);
            mNestingGameListAdapter.notifyDataSetChanged();
        } else {
            mNestingGameListAdapter.setShowHeader(false);
            mNestingGameListAdapter.notifyDataSetChanged();

            getGameList(GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn());
        }
    }

    /**
     * Rows already in mGames show again under the new adapter without a new request.
     */
    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();

        // 横竖屏切换后重新初始化控件
        initControl();

        // 刷新数据
        mNestingGameListAdapter.setShowHeader(true);
        mNestingGameListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();

    }

    /**
     * Emptying mGames makes the next onResume request the list again.
     */
    @Override
    public void release() {
        mGames.clear();
        mNestingGameListAdapter.release();
    }

}
