/*
 * Builds the details panel for one arena challenge and shows it inside a dialog. Callers inflate
 * it with getInstance, fill it with initView, then show it with showAsDialog. initView decides
 * which buttons appear and what they say by looking at the challenge type, its flag and whether
 * the current user is the sender. It then writes a multi-line description and wires each button,
 * and every button except Back calls mDialog.dismiss() directly. The cancel/end flow removes the
 * challenge from the caller's list and refreshes the adapter once the server call succeeds.
 */
package cn.telvebex.gamecommunity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.ChallengeSituationActivity;
import cn.telvebex.gamecommunity.adapter.ChallengeArenaAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 *擂台-详情信息View
 *
 */
public class ChallengeDetailsView extends LinearLayout {

    private TextView mTvContent;
    private Button mBtnChallenge;
    private Button mBtnCancel;
    private Button mBtnSituation;
    private Button mBtnBack;
    /**
     * Assigned only in showAsDialog and read by every click listener, so showAsDialog must run
     * before any button can be pressed.
     */
    private AlertDialog mDialog;
    /**
     * Set from initView's context and used afterwards for string lookups, the database helper,
     * messages and starting activities.
     */
    private Context mContext;

    public ChallengeDetailsView(Context context) {
        super(context);
    }

    public ChallengeDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates with a null root, so the layout's root element must itself be a
     * ChallengeDetailsView for the cast to succeed; no layout params from a parent are applied.
     */
    public static ChallengeDetailsView getInstance(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ChallengeDetailsView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_challenge_details"),
                null);
    }

    /**
     * Reads the challenge at position from the shared list, fills the text, sets the button labels
     * and visibility, and installs all listeners. The same list and adapter are captured so a
     * later cancel or end can remove the entry.
     */
    public void initView(Context context, final int position, final List<Challenge> challenges,
                         final ChallengeArenaAdapter adapter) {
        mContext = context;
        // With an empty list the method returns before any view is found or listener set, leaving
        // the panel blank.
        if (challenges.size() == 0) return;

        final Challenge challenge = challenges.get(position);

        mTvContent = (TextView) findViewById(ResourcesUtil.getId("gcTvContent"));
        mBtnChallenge = (Button) findViewById(ResourcesUtil.getId("gcBtnChallenge"));
        mBtnCancel = (Button) findViewById(ResourcesUtil.getId("gcBtnCancel"));
        mBtnSituation = (Button) findViewById(ResourcesUtil.getId("gcBtnSituation"));
        mBtnBack = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));

        // uId is compared with the challenge's sender id throughout to tell the creator's view
        // apart from everyone else's.
        User user = GameCommunityMain.getInstance().getCurrentUser();
        String uId = user.getUserId();
        int pk_type_res = 0;
        // These two codes start at the creator's defaults and are overwritten per type below. They
        // later select the button texts and which server call Cancel makes.
        int cmdChallenge = 1; //1: 追击, 2: 接受挑战, 3: 加入挑战。
        int cmdCancel = 5; // 5:取消, 6:终止
        switch (challenge.getChallengeType()) {
            case 0: //1v1个人原创
                pk_type_res = ResourcesUtil.getString("gc_challenge_pk_1v1");
                mBtnSituation.setVisibility(View.GONE);
                mBtnCancel.setVisibility(View.VISIBLE);
                // Example: type 0 seen by someone who is not the sender gives cmdChallenge 2
                // (accept label) and cmdCancel 6 (ignore or end instead of cancel).
                if (!uId.equals(challenge.getSenderId())) {
                    cmdCancel = 6;
                    cmdChallenge = 2;
                }
                break;
            case 1: //1vN群雄逐鹿
                pk_type_res = ResourcesUtil.getString("gc_challenge_pk_1vN");
                mBtnSituation.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);
                if (!uId.equals(challenge.getSenderId())) {
                    cmdCancel = 6;
                    cmdChallenge = 2;
                }
                break;
            case 2: //同类相杀（个人创建）
                pk_type_res = ResourcesUtil.getString("gc_challenge_pk_my_arena");
                mBtnSituation.setVisibility(View.VISIBLE);
                // For a non-sender the Cancel button is hidden, so cmdCancel 6 only affects its
                // label and confirmation text, not a visible action.
                if (!uId.equals(challenge.getSenderId())) {
                    cmdChallenge = 3;
                    cmdCancel = 6;
                    mBtnCancel.setVisibility(View.GONE);
                } else {
                    mBtnCancel.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
            case 4: //跨圈PK
                // Types 3 and 4 share this branch and reuse the same type label as type 2.
                pk_type_res = ResourcesUtil.getString("gc_challenge_pk_my_arena");
                mBtnSituation.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.GONE);
                if (!uId.equals(challenge.getSenderId())) {
                    cmdChallenge = 3;
                    cmdCancel = 6;
                    mBtnCancel.setVisibility(View.GONE);
                } else {
                    mBtnCancel.setVisibility(View.VISIBLE);
                }
                break;
            // Sender does not matter here: everyone gets the join label, and Cancel stays hidden
            // while cmdCancel keeps its default of 5.
            case 5: //单圈PK（系统创建）
                pk_type_res = ResourcesUtil.getString("gc_challenge_pk_sys_arena");
                mBtnSituation.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.GONE);
                cmdChallenge = 3;
                break;
        }

        //拼接挑战描述信息
        StringBuilder sbContent = new StringBuilder();
        // If the type was none of 0–5, pk_type_res is still 0 when it is passed to getString here.
        sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_type")),
                mContext.getString(pk_type_res)));
        // The circle name comes from the local database. If no category or name is found, the raw
        // id is shown instead.
        if (!TextUtils.isEmpty(challenge.getChallengeCrossId()) && !"0".equals(challenge.getChallengeCrossId())) { //个人创建无圈子Id
            String challengeCrossName = challenge.getChallengeCrossId();
            Category category = DBHelper.getHelper(mContext).getCategory(challenge.getChallengeCrossId(), "-2");
            if (category != null && category.getName() != null) {
                challengeCrossName = category.getName();
            }
            sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_cross")),
                    challengeCrossName));
        }
        // Both people lines are appended only when all three conditions hold: a positive limit, a
        // type other than 0 and flag 9. For example, peopleNum 10 with type 1 but flag 0 adds
        // nothing.
        if (challenge.getPeopleNum() > 0 && challenge.getChallengeType() != 0) { //个人原创无人数限制
            if (challenge.getChallengeFlag() == 9) {
                sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_people")),
                        challenge.getPeopleNum()));
                sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_people_join")),
                        challenge.getParticipantNum()));
            }
        }
        // The used/allowed attempts line is shown only to non-senders. For example, 2 uploads out
        // of 5 tries passes "2" and "5" as strings to Util.format.
        if (challenge.getTryCount() > 0) {
            if (!uId.equals(challenge.getSenderId())) {
                String tryTimesInfo = Util.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_limit_times")),
                        challenge.getUploadNum() + "", challenge.getTryCount() + "");
                sbContent.append(tryTimesInfo);
            }
        }
        if (challenge.getHonorPointsUse() > 0) {
            sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_reward")),
                    challenge.getHonorPointsUse()));
        }
        if (!TextUtils.isEmpty(challenge.getAvailTime())) {
            sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_state_end")),
                    challenge.getAvailTime()));
        }
        // Types 0 and 1 viewed by a non-sender use the "his score" wording. Every other
        // combination, including the sender's own view, uses the "highest score" wording.
        if (challenge.getCurBestScore() > 0) {
            if (challenge.getChallengeType() < 2 && !uId.equals(challenge.getSenderId())) {
                sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_his_score")),
                        challenge.getCurBestScore()));
            } else {
                sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_highest_score")),
                        challenge.getCurBestScore()));
            }
        }

        mTvContent.setText(sbContent.toString());

        // Flag 9 overrides the visibility chosen in the switch for these two buttons.
        if (challenge.getChallengeFlag() == 9) { //已经锁定的挑战，不能追击，不能结束擂台。
            mBtnChallenge.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);
        }
        // Only the sender's view with zero uploads hides the situation button, whatever the switch
        // set earlier.
        if (uId.equals(challenge.getSenderId()) && challenge.getUploadNum() == 0) { //我创建的挑战，还没有人挑战时，隐藏挑战情况按钮。
            mBtnSituation.setVisibility(View.GONE);
        }

        //我创建的挑战，按钮文字提示继续追击。
        if (cmdChallenge == 1) {
            // Code 1 remains only when the viewer is the sender of a type 0–4 challenge; 2 comes
            // from types 0–1 for others; 3 covers the join cases.
            mBtnChallenge.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_continue")));
        } else if (cmdChallenge == 2) {
            mBtnChallenge.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_accept")));
        } else {
            mBtnChallenge.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_join")));
        }

        mBtnChallenge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The dialog closes first, so an empty id ends with just a message. Otherwise the
                // id and circle id are stored globally before the delegate, if one is registered,
                // starts the challenge.
                if (TextUtils.isEmpty(challenge.getChallengeId())) {
                    Util.showMessage(mContext, ResourcesUtil.getString("gc_challenge_no_avail_challenge"));
                } else {
                    GameCommunityMain.getInstance().setCurrentChallengeId(challenge.getChallengeId());
                    GameCommunityMain.getInstance().setCurrentChallengeCrossId(challenge.getChallengeCrossId());
                    if (GameCommunityMain.getInstance().getChallengeDelegate() != null) {
                        GameCommunityMain.getInstance().getChallengeDelegate().challenge();
                    }
                }
            }
        });

        // Code 5 always gets the cancel wording. Code 6 gets "ignore" when nobody has uploaded yet
        // and "end" otherwise, so uploadNum 0 gives ignore and 3 gives end.
        int resConfirmId;
        if (cmdCancel == 5) { //取消
            mBtnCancel.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_cancel")));
            resConfirmId = ResourcesUtil.getString("gc_challenge_confirm_cancel");
        } else {
            if (challenge.getUploadNum() == 0) {
                mBtnCancel.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_ignore")));
                resConfirmId = ResourcesUtil.getString("gc_challenge_confirm_ignore");
            } else {
                mBtnCancel.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_end")));
                resConfirmId = ResourcesUtil.getString("gc_challenge_confirm_end");
            }
        }

        // Copied into finals so the anonymous listeners can read the values chosen above.
        final String confirmMsg = mContext.getString(resConfirmId);
        final int cmdType = cmdCancel;
        // The details dialog closes and a confirmation dialog opens. Only its positive callback
        // makes the server call; null is passed for the other callback.
        mBtnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Util.showConfirmDialog(mContext, confirmMsg, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String challengeId = challenge.getChallengeId();
                        if (cmdType == 5) { //取消
                            // On success the item at the captured position is removed from the
                            // caller's list and the adapter is told to redraw. On failure only the
                            // server message is shown.
                            Challenge.cancelChallenge(challengeId, new Challenge.CancelChallengeCallback() {
                                @Override
                                public void onSuccess(String successMessage) {
                                    Util.showMessage(mContext, successMessage);
                                    challenges.remove(position);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(String exceptionMessage) {
                                    Util.showMessage(mContext, exceptionMessage);
                                }
                            });
                        } else { //终止
                            // Same handling as cancel, through the end endpoint.
                            Challenge.endChallenge(challengeId, new Challenge.EndChallengeCallback() {

                                @Override
                                public void onFailure(String exceptionMessage) {
                                    Util.showMessage(mContext, exceptionMessage);
                                }

                                @Override
                                public void onSuccess(String successMessage) {
                                    Util.showMessage(mContext, successMessage);
                                    challenges.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }, null);
            }
        });


        mBtnSituation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Type 0 challenges have no situation page, so for them the click only closes the
                // dialog.
                if (challenge.getChallengeType() != 0) { //个人原创擂台查看挑战情况为空。
                    Intent intent = new Intent(mContext, ChallengeSituationActivity.class);
                    intent.putExtra("challengeType", challenge.getChallengeType());
                    intent.putExtra("challengeId", challenge.getChallengeId());
                    mContext.startActivity(intent);
                }
            }
        });

        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is the only listener that checks the dialog before dismissing it.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * The title is a string resource id, and this view becomes the dialog content.
     * setCancelable(true) also lets the back key or an outside touch close it without any button.
     */
    public void showAsDialog(Context context) {
        mDialog = new AlertDialog.Builder(context).setTitle(ResourcesUtil.getString("gc_challenge_arena_processing"))
                .setView(this).setCancelable(true).create();
        mDialog.show();
    }
}
