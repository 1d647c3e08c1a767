/*
 * Adapts a leaderboard of Score entries for a list view, with one row when the list is empty and
 * one extra trailing row when mHasNextPage is set. Each score row shows the rank, the name with a
 * default fallback, the formatted score, the completion date and the avatar from getIcon. When
 * mShowRankIcon is set, ranks 1 to 3 show as medals. Tapping another player's row opens a dialog
 * offering the profile, a challenge or a message; the profile is fetched and saved locally first.
 * The optional challenge button goes straight to the challenge screen, and the user's own score
 * gets neither the button nor the dialog.
 */
package cn.telvebex.gamecommunity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.ChallengeCreateArenaActivity;
import cn.telvebex.gamecommunity.activity.MessageSendActivity;
import cn.telvebex.gamecommunity.activity.UserHomeActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.List;

public class ScoreListAdapter extends BaseListAdapter {

    /**
     * May be null; getCount, getItem, getItemId and getView all guard against it.
     */
    private List<Score> items;
    /**
     * Off by default; when on, the challenge button appears on every row except the user's own
     * score.
     */
    private boolean mShowButton = false;
    /**
     * On by default; when off, every row shows plain rank text instead of a medal.
     */
    private boolean mShowRankIcon = true;

    public ScoreListAdapter(Context context) {
        super(context);
    }

    public ScoreListAdapter(BaseActivity activity) {
        super(activity);
    }

    public List<Score> getItems() {
        return items;
    }

    public void setItems(List<Score> items) {
        this.items = items;
    }

    public void setShowButton(boolean mShowButton) {
        this.mShowButton = mShowButton;
    }

    public boolean isShowButton() {
        return mShowButton;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        // Example: 10 scores with mHasNextPage set gives 11 rows, the last being a status row; a
        // null or empty list gives 1 row.
        if (count == 0) {
            count = 1;
        } else {
            if (mHasNextPage)
                count = count + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (items != null && position > -1 && position < items.size())
            return items.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The rank is used as the row id, so two scores with equal rank share an id; status rows
        // and other out-of-range positions get -1.
        if (items != null && position > -1 && position < items.size())
            return items.get(position).getRank();
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Three cases follow: a real score row, the trailing row past the last item, or the single
        // row shown when items is null or empty.
        if (items != null && items.size() != 0) {
            int count = items.size();
            if (position < count) {
                final Score score = items.get(position);
                // A null element still occupies a row and is drawn as a text item with code 1.
                if (score == null) {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    View view = null;
                    ViewHolder viewHolder = null;
                    // The holder of a recycled row is reused; an untagged view gets a freshly
                    // inflated and tagged row.
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolder = (ViewHolder) convertView.getTag();
                        view = convertView;
                    }
                    if (viewHolder == null || view == null) {
                        view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_score"), null);
                        viewHolder = new ViewHolder();
                        viewHolder.iconRank = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvRank"));
                        viewHolder.rank = (TextView) view.findViewById(ResourcesUtil.getId("gcTvRank"));
                        viewHolder.userName = (TextView) view.findViewById(ResourcesUtil.getId("gcTvUserName"));
                        viewHolder.icon = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvUserProfile"));
                        viewHolder.scoreValue = (TextView) view.findViewById(ResourcesUtil.getId("gcTvScore"));
                        viewHolder.scoreDate = (TextView) view.findViewById(ResourcesUtil.getId("gcTvCompleteDate"));
                        viewHolder.newchallenge = (Button) view.findViewById(ResourcesUtil.getId("gcBtnChallenge"));
                        view.setTag(viewHolder);
                    }
                    getIcon(score, viewHolder.icon);
                    viewHolder.rank.setText(String.valueOf(score.getRank()));
                    // An empty name falls back to the gc_default_user_name string.
                    viewHolder.userName
                            .setText(TextUtils.isEmpty(score.getName()) ? mContext.getString(ResourcesUtil.getString("gc_default_user_name")) : score.getName());
                    // The score value is inserted into the gc_leaderboard_score format string with
                    // String.format.
                    viewHolder.scoreValue.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_leaderboard_score")), score.getScore()));
                    viewHolder.scoreDate.setText(score.getCompleteDate());
                    // The button is hidden when the flag is off or the row holds the user's own
                    // score; otherwise its listener is replaced on each bind so it refers to this
                    // row's score.
                    if (!mShowButton || score.isMyScore) {
                        viewHolder.newchallenge.setVisibility(View.GONE);
                    } else {
                        viewHolder.newchallenge.setVisibility(View.VISIBLE);
                        viewHolder.newchallenge.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The challenge screen receives the opponent's user id and name as
                                // the "userId" and "userName" extras.
                                Intent intent = new Intent(mContext, ChallengeCreateArenaActivity.class);
                                intent.putExtra("userId", score.getUserId());
                                intent.putExtra("userName", score.getName());
                                mContext.startActivity(intent);
                            }
                        });
                    }
                    // The row listener is set on every bind, including own-score rows, where the
                    // check below makes it do nothing.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only rows holding another player's score open the player dialog.
                            if (score != null && !score.isMyScore) {
                                Dialog dialog = new AlertDialog.Builder(mContext).setTitle(ResourcesUtil.getString("gc_friend_dialog_title"))
                                        .setItems(ResourcesUtil.getArray("gc_array_player_dialog"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Entries of gc_array_player_dialog map to actions
                                                // by index: 0 opens the profile, 1 a challenge, 2 a
                                                // message; the array order must stay in step with
                                                // these cases.
                                                switch (which) {
                                                    case 0:// 查看个人信息
                                                        // A progress dialog covers the profile fetch, and
                                                        // each of the three callbacks closes it before doing
                                                        // anything else.
                                                        mActivity.showProgressDialog(ResourcesUtil.getString("gc_checking_access_permission"));
                                                        User.getUserInfo(score.getUserId(), new User.LoadCallback() {
                                                            @Override
                                                            public void onFailure(String exceptionMessage) {
                                                                mActivity.closeProgressDialog();
                                                                Util.showMessage(mActivity, exceptionMessage);
                                                            }

                                                            @Override
                                                            public void onSuccess(User user) {
                                                                mActivity.closeProgressDialog();
                                                                // A fetched user is saved through DBHelper before
                                                                // UserHomeActivity opens with its id and name; a
                                                                // null user only closes the progress dialog.
                                                                if (user != null) {
                                                                    // 保存用户数据到本地
                                                                    DBHelper.getHelper(mContext).saveUser(user);
                                                                    Intent intent = new Intent(mActivity, UserHomeActivity.class);
                                                                    intent.putExtra("userId", user.getUserId());
                                                                    intent.putExtra("userName", user.getName());
                                                                    mActivity.startActivity(intent);
                                                                }
                                                            }

                                                            // This success variant carries only a message, which
                                                            // is shown to the player with no navigation.
                                                            @Override
                                                            public void onSuccess(String resultMessage) {
                                                                mActivity.closeProgressDialog();
                                                                Util.showMessage(mActivity, resultMessage);
                                                            }
                                                        });
                                                        break;
                                                    case 1:// 挑战
                                                        Intent intentChallenge = new Intent(mActivity, ChallengeCreateArenaActivity.class);
                                                        intentChallenge.putExtra("userId", score.getUserId());
                                                        intentChallenge.putExtra("userName", score.getName());
                                                        mActivity.startActivity(intentChallenge);
                                                        break;
                                                    case 2:// 发消息
                                                        Intent intentMessage = new Intent(mActivity, MessageSendActivity.class);
                                                        intentMessage.putExtra("userId", score.getUserId());
                                                        intentMessage.putExtra("userName", score.getName());
                                                        mActivity.startActivity(intentMessage);
                                                        break;
                                                }
                                            }
                                        }).create();
                                dialog.show();
                            }
                        }
                    });
                    // 设置名次图标
                    if (mShowRankIcon) {
                        // Ranks 1 to 3 show a medal drawable and hide the numeric text; every
                        // other rank hides the medal and shows the number. Both views are set in
                        // each branch because recycled rows can move between ranks.
                        switch (score.getRank()) {
                            case 1:
                                viewHolder.iconRank.setImageResource(ResourcesUtil.getDrawableId("gc_icon_medal_1"));
                                viewHolder.iconRank.setVisibility(View.VISIBLE);
                                viewHolder.rank.setVisibility(View.GONE);
                                break;
                            case 2:
                                viewHolder.iconRank.setImageResource(ResourcesUtil.getDrawableId("gc_icon_medal_2"));
                                viewHolder.iconRank.setVisibility(View.VISIBLE);
                                viewHolder.rank.setVisibility(View.GONE);
                                break;
                            case 3:
                                viewHolder.iconRank.setImageResource(ResourcesUtil.getDrawableId("gc_icon_medal_3"));
                                viewHolder.iconRank.setVisibility(View.VISIBLE);
                                viewHolder.rank.setVisibility(View.GONE);
                                break;
                            default:
                                viewHolder.iconRank.setVisibility(View.GONE);
                                viewHolder.rank.setVisibility(View.VISIBLE);
                                break;
                        }
                    } else {
                        // Without rank icons the medal view is hidden for every rank.
                        viewHolder.iconRank.setVisibility(View.GONE);
                        viewHolder.rank.setVisibility(View.VISIBLE);
                    }
                    convertView = view;
                }
            } else {
                // A position at or beyond items.size() is the extra row counted for mHasNextPage;
                // it shows code 5 after a load error and code 4 otherwise.
                if (mLoadingDataError)
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 5);
                else
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 4);
            }
        } else {
            // With mShowHeader set, an empty list shows either the error item or the
            // gc_leaderboard_empty_content string; without it, code 3 is shown.
            if (mShowHeader)
                if (mLoadingDataError)
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 5);
                else
                    convertView = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_leaderboard_empty_content"));
            else
                convertView = Util.getTextItem(mContext, mInflater, (byte) 3);
        }
        return convertView;
    }

    /**
     * Resolves the avatar in this order: a live soft-cached bitmap keyed by picture URL, the
     * stored user's profile blob, and finally a profile request. When the user id or URL is empty,
     * it returns without setting any image.
     */
    private void getIcon(Score score, ImageView icon) {
        if (score == null || TextUtils.isEmpty(score.getUserId()) || TextUtils.isEmpty(score.getProfilePictureUrl())) {
            return;
        }

        // The collector can clear a soft reference; a cleared entry is removed so the lookup falls
        // through to the database.
        if (mSoftBitmapCache.containsKey(score.getProfilePictureUrl())) {
            if (mSoftBitmapCache.get(score.getProfilePictureUrl()).get() != null) {
                icon.setImageBitmap(mSoftBitmapCache.get(score.getProfilePictureUrl()).get());
                return;
            } else
                mSoftBitmapCache.remove(score.getProfilePictureUrl());
        }
        // The default image is set before the database lookup, so it stays visible while a request
        // is pending.
        icon.setImageResource(Const.IMG_USER);
        // While isBusy() is true, only the default image is shown and no database read or request
        // is made.
        if (!isBusy()) {
            // try the local database first, otherwise request the profile
            User cacheUser = DBHelper.getHelper(mContext).getUserById(score.getUserId());
            if (cacheUser != null && cacheUser.getProfileBlob() != null) {
                Bitmap mIcon = Util.getBitmapFromBytes(cacheUser.getProfileBlob());
                mSoftBitmapCache.put(score.getProfilePictureUrl(), new SoftReference<Bitmap>(mIcon));
                icon.setImageBitmap(mIcon);
            } else if (cacheUser == null) {
                // Both request branches clear the cache first; they differ only in the final
                // argument, which is true when the user is not stored at all and false when the
                // user is stored without a profile blob.
                clearCache();
                User.getUserProfiles(mContext, ScoreListAdapter.this, new User(score.getUserId(), score.getProfilePictureUrl()), true);
            } else if (cacheUser.getProfileBlob() == null) {
                clearCache();
                User.getUserProfiles(mContext, ScoreListAdapter.this, new User(score.getUserId(), score.getProfilePictureUrl()), false);
            }
        }
    }

    /**
     * Holds the row's child views so that rebinding does not repeat findViewById.
     */
    static final class ViewHolder {
        ImageView iconRank;
        TextView rank;
        TextView userName;
        ImageView icon;
        TextView scoreValue;
        TextView scoreDate;
        Button newchallenge;
    }

    /**
     * Takes effect at the next getView; rows already drawn keep their medal or number until they
     * are rebound.
     */
    public void setShowRankIcon(boolean mShowRankIcon) {
        this.mShowRankIcon = mShowRankIcon;
    }

    public boolean isShowRankIcon() {
        return mShowRankIcon;
    }
}
