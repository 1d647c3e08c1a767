/*
 * Banner that shows one recommended game at a time. initView wires the child views and the click
 * handler and hides the banner. getAdvertisementList fetches the first page of type-7 games, then
 * on the UI thread replaces the list and advances to the next entry. A click opens
 * GameHomeActivity for the entry currently shown. mIndex keeps the rotation position across
 * fetches, mIsFetchingData blocks overlapping requests, and close stops all later fetching and
 * display.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.GameHomeActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页顶部的广告栏：定时从服务器拉取推荐游戏，每次显示其中一个，点击进入游戏主页
 */
public class AdvertisementView extends LinearLayout {

    private static final int GAME_TYPE = 7;// 游戏推荐
    private static final int PAGE_SIZE = 8;

    private ImageView mIvAdvertisement;
    private TextView mTvAdvertisement;
    private List<Game> mGames = new ArrayList<Game>();
    /**
     * -1 means nothing is shown yet, so the first showNext lands on index 0. It is not reset when
     * the list is refetched, so the rotation carries on from where it was.
     */
    private int mIndex = -1;
    private boolean mIsFetchingData = false;
    private boolean mClosed = false;

    public AdvertisementView(Context context) {
        super(context);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        mIvAdvertisement = (ImageView) findViewById(ResourcesUtil.getId("gcIvAdImgSmall"));
        mTvAdvertisement = (TextView) findViewById(ResourcesUtil.getId("gcTvAdContent"));
        mIvAdvertisement.setImageResource(Const.IMG_GAME);
        setVisibility(View.GONE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game game = getCurrentGame();
                if (game != null) {
                    Intent intent = new Intent(getContext(), GameHomeActivity.class);
                    intent.putExtra("gameId", game.getGameId());
                    intent.putExtra("gameName", game.getGameName());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * 拉取广告（推荐游戏）列表，已有列表时换下一个显示；可在非UI线程调用
     */
    public void getAdvertisementList() {
        // A closed banner never fetches, and a call made while a request is outstanding is dropped
        // rather than queued.
        if (mClosed || mIsFetchingData) {
            return;
        }
        mIsFetchingData = true;
        Game.getGameList(GAME_TYPE, 1, PAGE_SIZE, new Game.GameTypicalCallback() {
            @Override
            public void onSuccess(final List<Game> games, int pageCount, int currentPage) {
                // The list and the views are changed only on the UI thread through post, and the
                // fetching flag is cleared there too.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIsFetchingData = false;
                        mGames.clear();
                        mGames.addAll(games);
                        showNext();
                    }
                });
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingData = false;
                Util.log("AdvertisementView", exceptionMessage);
            }
        });
    }

    private Game getCurrentGame() {
        if (mIndex > -1 && mIndex < mGames.size()) {
            return mGames.get(mIndex);
        }
        return null;
    }

    private void showNext() {
        if (mClosed || mGames.isEmpty()) {
            return;
        }
        // Wraps around: with 8 games and mIndex 7 the next index is (7+1)%8 = 0. If a refetch
        // returns only 3 games, the modulo still keeps the index in range: (7+1)%3 = 2.
        mIndex = (mIndex + 1) % mGames.size();
        Game game = mGames.get(mIndex);
        mTvAdvertisement.setText(game.getGameName());
        mIvAdvertisement.setImageResource(Const.IMG_GAME);
        // The image is reset to the default first, so the previous game's icon is not left
        // showing. The cached database copy of the game is preferred as the icon source when one
        // exists.
        Game cacheGame = DBHelper.getHelper(getContext()).getGameById(game.getGameId());
        Game.getGameIcon(getContext(), cacheGame != null ? cacheGame : game, mIvAdvertisement);
        setVisibility(View.VISIBLE);
    }

    /**
     * 关闭广告栏，不再拉取和显示
     */
    public void close() {
        // Clearing the list makes getCurrentGame return null. A fetch result that arrives later
        // still stops in showNext because of this flag.
        mClosed = true;
        mGames.clear();
        setVisibility(View.GONE);
    }
}
