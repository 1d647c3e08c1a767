/*
 * Feeds the list of players who earned achievements, with the same count and row rules as the
 * other community adapters. There is always at least one row: a single status row for a null or
 * empty list, plus one trailing row while more pages exist. Each player row shows a name with a
 * default fallback, the achievement count and total score, and an icon.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 成就榜（获得成就的玩家）列表数据适配器
 */
public class AchievementPlayerAdapter extends BaseListAdapter {

    /**
     * 列表数据.
     */
    private List<User> items;

    public AchievementPlayerAdapter(Context context) {
        super(context);
    }

    public AchievementPlayerAdapter(BaseActivity context) {
        super(context);
    }

    public List<User> getItems() {
        return items;
    }

    public void setItems(List<User> items) {
        this.items = items;
    }

    /**
     * Null or empty gives 1; 5 players with a next page gives 6.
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
     * A real row uses its position as its id; the extra rows get -1.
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
        // Only the empty-list text differs from the achievement list; the error text and text item
        // 3 follow the same flags.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    view = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    view = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_achievement_friend_empty_content"));
                }
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else if (position < items.size()) {
            final User item = items.get(position);
            if (item == null) {
                view = Util.getTextItem(mContext, mInflater, (byte) 1);
            } else {
                ViewHolder holder = null;
                // An untagged convertView is a status row, so a new player row is inflated
                // instead.
                if (convertView == null || convertView.getTag() == null) {
                    view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_achievement_player"), null);
                    holder = new ViewHolder();
                    holder.icon = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
                    holder.name = (TextView) view.findViewById(ResourcesUtil.getId("gcTvUserName"));
                    holder.feint = (TextView) view.findViewById(ResourcesUtil.getId("gcTvFeint"));
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }
                // A null or empty name falls back to the default user name string.
                holder.name.setText(TextUtils.isEmpty(item.getName()) ? mContext.getString(ResourcesUtil
                        .getString("gc_default_user_name")) : item.getName());
                // Two format strings are joined into one, so its placeholders take
                // totalGameFeintNum and then totalGameFeint in that order; with 3 and 120, both
                // numbers appear in the joined text.
                String str = mContext.getString(ResourcesUtil.getString("gc_game_achievement_num_user"))
                        + mContext.getString(ResourcesUtil.getString("gc_game_achievement_feint_user"));
                holder.feint.setText(String.format(str, item.totalGameFeintNum, item.totalGameFeint));
                getUserIcon(item, holder.icon);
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
        ImageView icon;
        TextView name;
        TextView feint;
    }
}
