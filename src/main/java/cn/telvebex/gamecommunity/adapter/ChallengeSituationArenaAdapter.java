/*
 * Feeds the arena standings list, one row per player with rank, name and score, using the same
 * count and status-row rules as the other community adapters.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.resource.GameUser;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 擂台战况（按成绩排名）列表数据适配器
 */
public class ChallengeSituationArenaAdapter extends BaseListAdapter {

    /**
     * 列表数据.
     */
    private List<GameUser> items;

    public ChallengeSituationArenaAdapter(Context context) {
        super(context);
    }

    public ChallengeSituationArenaAdapter(BaseActivity context) {
        super(context);
    }

    public List<GameUser> getItems() {
        return items;
    }

    public void setItems(List<GameUser> items) {
        this.items = items;
    }

    /**
     * Null or empty gives 1, so the empty-standings text still appears; 8 players with a next page
     * gives 9.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        if (count == 0) {
            count = 1;
        } else if (mHasNextPage) { // 多显示一项用于显示正在加载等
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (items != null && position > -1 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * A real row uses its position as its id; the status and trailing rows get -1.
     */
    @Override
    public long getItemId(int position) {
        if (items != null && position > -1 && position < items.size()) {
            return position;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // An empty list shows the error text, the empty-standings text or text item 3, depending
        // on mShowHeader and mLoadingDataError.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    view = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    view = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_leaderboard_1vsN_empty_content"));
                }
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else if (position < items.size()) {
            final GameUser item = items.get(position);
            if (item == null) {
                view = Util.getTextItem(mContext, mInflater, (byte) 1);
            } else {
                ViewHolder holder = null;
                // An untagged convertView is a status row, so a new standings row is inflated
                // instead.
                if (convertView == null || convertView.getTag() == null) {
                    view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_challenge_situation_arena"), null);
                    holder = new ViewHolder();
                    holder.rank = (TextView) view.findViewById(ResourcesUtil.getId("gcTvScoreRank"));
                    holder.name = (TextView) view.findViewById(ResourcesUtil.getId("gcTvName"));
                    holder.score = (TextView) view.findViewById(ResourcesUtil.getId("gcTvUserData"));
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }
                // The rank shown is the number stored on the player, not the row position.
                holder.rank.setText(String.valueOf(item.getRank()));
                // A null or empty name shows the default user name string.
                holder.name.setText(TextUtils.isEmpty(item.getName()) ? mContext.getString(ResourcesUtil
                        .getString("gc_default_user_name")) : item.getName());
                // The score is formatted into the gc_leaderboard_score string.
                holder.score.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_leaderboard_score")),
                        item.getScore()));
            }
        } else if (mLoadingDataError) {
            view = Util.getTextItem(mContext, mInflater, (byte) 5);
        } else {
            view = Util.getTextItem(mContext, mInflater, (byte) 4);
        }
        return view;
    }

    /**
     * 缓存view以优化listview rendering.
     */
    static final class ViewHolder {
        /**
         * The holder keeps the three text views found once at inflation and is stored as the row's
         * tag.
         */
        TextView rank;
        TextView name;
        TextView score;
    }
}
