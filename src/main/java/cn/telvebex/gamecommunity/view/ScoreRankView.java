/*
 * Shows the player's own score and rank above a list of nearby players' scores, marks the player's
 * own rows, and can present itself in a dialog. Create it with getInstance, fill it with initView,
 * then call showAsDialog.
 */
package cn.telvebex.gamecommunity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.adapter.ScoreListAdapter;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交成绩后弹出的排名：我的成绩和名次，以及名次前后的玩家成绩
 */
public class ScoreRankView extends LinearLayout {

    private AlertDialog mDialog;
    private List<Score> mScores = new ArrayList<Score>();

    public ScoreRankView(Context context) {
        super(context);
    }

    public ScoreRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ScoreRankView getInstance(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's root element must be this class for the cast to succeed. It is inflated
        // with no parent.
        return (ScoreRankView) inflater.inflate(ResourcesUtil.getLayout("gc_view_score_rank"), null);
    }

    /**
     * @param water 名次前后的玩家成绩
     * @param myScore 我的成绩
     */
    public void initView(Context context, List<Score> water, Score myScore) {
        TextView tvMyScore = (TextView) findViewById(ResourcesUtil.getId("gcTvMyScore"));
        ListView lvScores = (ListView) findViewById(ResourcesUtil.getId("gcLvScore"));
        if (myScore != null) {
            // The flag is set on the passed Score objects themselves.
            myScore.isMyScore = true;
            // The format string receives the score first and the rank second.
            tvMyScore.setText(String.format(context.getString(ResourcesUtil.getString("gc_leaderboard_score_rsp")),
                    myScore.getScore(), myScore.getRank()));
        }
        // Cleared first, so calling initView again replaces the list instead of appending to it.
        mScores.clear();
        if (water != null) {
            for (Score score : water) {
                // Rows are matched by rank, so any entry sharing my rank is marked as mine. Null
                // entries are still added to the list.
                if (score != null && myScore != null && score.getRank() == myScore.getRank()) {
                    score.isMyScore = true;
                }
                mScores.add(score);
            }
        }
        // Uses the BaseActivity constructor when the context is one, otherwise the plain Context
        // one.
        ScoreListAdapter adapter = context instanceof BaseActivity ? new ScoreListAdapter((BaseActivity) context)
                : new ScoreListAdapter(context);
        adapter.setItems(mScores);
        adapter.setShowHeader(true);
        lvScores.setAdapter(adapter);
    }

    public void showAsDialog() {
        // The dialog is cancelable, so the back key dismisses it.
        mDialog = new AlertDialog.Builder(getContext()).setTitle(ResourcesUtil.getString("gc_leaderboard_score_rsp_title"))
                .setView(this).setCancelable(true).create();
        mDialog.show();
    }
}
