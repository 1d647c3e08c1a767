/*
 * Feeds an achievement list view from a list set by the caller, using flags inherited from
 * BaseListAdapter to choose status rows. The count is never below one, so a null or empty list
 * still shows one status row, and a trailing row is added while more pages exist. An icon comes
 * from the item's blob, then from the local database, and otherwise Achievement.getAchievemetnIcon
 * is asked to fetch it; refreshIcons copies a delivered blob into the matching item.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 成就列表数据适配器
 */
public class AchievementListAdapter extends BaseListAdapter {

    /**
     * 列表数据.
     */
    private List<Achievement> items;

    public AchievementListAdapter(Context context) {
        super(context);
    }

    public AchievementListAdapter(BaseActivity context) {
        super(context);
    }

    public List<Achievement> getItems() {
        return items;
    }

    public void setItems(List<Achievement> items) {
        this.items = items;
    }

    /**
     * For example, null or 0 items gives 1, 10 items with a next page gives 11, and 10 items
     * without one gives 10.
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

    /**
     * Returns null for the status row and the trailing row.
     */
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
        // With no items, the single row shows the error text or the empty-list text when the
        // header is shown, and text item 3 otherwise.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    view = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    view = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_achievement_empty_content"));
                }
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else if (position < items.size()) {
            final Achievement item = items.get(position);
            // A null entry still takes a row, shown as text item 1.
            if (item == null) {
                view = Util.getTextItem(mContext, mInflater, (byte) 1);
            } else {
                ViewHolder holder = null;
                // Status rows carry no tag, so a recycled view without a holder is replaced by a
                // freshly inflated achievement row.
                if (convertView == null || convertView.getTag() == null) {
                    view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_achievement"), null);
                    holder = new ViewHolder();
                    holder.icon = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvAchievementIcon"));
                    holder.name = (TextView) view.findViewById(ResourcesUtil.getId("gcTvAchievementName"));
                    holder.description = (TextView) view.findViewById(ResourcesUtil.getId("gcTvAchievementDesc"));
                    holder.feint = (TextView) view.findViewById(ResourcesUtil.getId("gcTvFeint"));
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }
                holder.name.setText(item.getTitle());
                holder.description.setText(item.getDescription());
                // The gamer score is formatted into the gc_game_achievement_feint_user string.
                holder.feint.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_achievement_feint_user")),
                        item.getGamerScore()));
                getIcon(item, holder.icon);
            }
        } else if (mLoadingDataError) {
            view = Util.getTextItem(mContext, mInflater, (byte) 5);
        } else {
            view = Util.getTextItem(mContext, mInflater, (byte) 4);
        }
        return view;
    }

    /**
     * A cached blob is decoded directly, and a locked achievement's bitmap passes through
     * Util.getUnloadedBitmap first.
     */
    private void getIcon(Achievement achievement, ImageView iconImageView) {
        if (achievement.getIconBlob() != null) {
            Bitmap bmp = Util.getBitmapFromBytes(achievement.getIconBlob());
            if (!achievement.isUnlocked()) {
                bmp = Util.getUnloadedBitmap(bmp, true);
            }
            iconImageView.setImageBitmap(bmp);
        } else {
            // The medal placeholder is set first so a recycled row does not keep the previous
            // achievement's icon.
            iconImageView.setImageResource(Const.IMG_MEDAL);
            // No lookup or fetch starts while the adapter is busy or when the achievement has no
            // icon URL.
            if (!isBusy() && !TextUtils.isEmpty(achievement.getIconUrl())) {
                Achievement match = DBHelper.getHelper(mContext).getAchievementById(achievement.getAchievementId());
                if (match != null && match.getIconBlob() != null) {
                    // A database hit is copied into the item, so the next getView takes the blob
                    // branch without another query.
                    achievement.setIconBlob(match.getIconBlob());
                    Bitmap bmp = Util.getBitmapFromBytes(match.getIconBlob());
                    if (!achievement.isUnlocked()) {
                        bmp = Util.getUnloadedBitmap(bmp, true);
                    }
                    iconImageView.setImageBitmap(bmp);
                } else {
                    // The type is reset to 0 before the fetch; the last argument tells the fetch
                    // whether the database had no record at all.
                    achievement.setType(0);
                    Achievement.getAchievemetnIcon(mContext, this, achievement, match == null);
                }
            }
        }
    }

    /**
     * Copies the blob into the first listed item with the same id and stops; the list is not
     * redrawn here.
     */
    @Override
    public void refreshIcons(Achievement achievement) {
        if (null != achievement && achievement.getAchievementId() != null && items != null) {
            for (Achievement tmp : items) {
                if (tmp != null && achievement.getAchievementId().equals(tmp.getAchievementId())) {
                    tmp.setIconBlob(achievement.getIconBlob());
                    break;
                }
            }
        }
    }

    /**
     * 缓存view以优化listview rendering.
     */
    static final class ViewHolder {
        ImageView icon;
        TextView name;
        TextView description;
        TextView feint;
    }
}
