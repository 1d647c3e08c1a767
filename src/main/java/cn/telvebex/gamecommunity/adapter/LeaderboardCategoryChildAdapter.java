/*
 * Feeds a ListView with leaderboard sub-categories, one row per LeaderboardCategory given to
 * setItems. getCount, getItem and getItemId all treat positions 0 to items.size()-1 as real
 * entries. getCount may add one message or footer row, and getView builds that row with
 * Util.getTextItem from the inherited mShowHeader, mLoadingDataError and mHasNextPage flags. Real
 * rows cache their views in a ViewHolder stored as the row's tag. Their icon comes from the shared
 * CommunityActivity.sCategory map, keyed by leaderboard type.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 排行榜子分类列表数据适配器
 */
public class LeaderboardCategoryChildAdapter extends BaseListAdapter {

    /**
     * 列表数据.
     */
    private List<LeaderboardCategory> items;

    public LeaderboardCategoryChildAdapter(Context context) {
        super(context);
    }

    public LeaderboardCategoryChildAdapter(BaseActivity context) {
        super(context);
    }

    public List<LeaderboardCategory> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference as it is and does not refresh the list, so the rows change
     * only when getView next runs.
     */
    public void setItems(List<LeaderboardCategory> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty or null list still counts 1, so the single message row can show. For example,
        // 10 items with mHasNextPage gives 11, and the last row is the loading or error footer.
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
        // The extra footer row and any out-of-range position give null here, and getItemId gives
        // -1 for the same positions.
        if (items != null && position > -1 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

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
        // With no items only position 0 exists. With mShowHeader it shows code 5 after a load
        // error, or else the gc_leaderboard_empty_content text. Without mShowHeader it shows code
        // 3.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    view = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    view = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_leaderboard_empty_content"));
                }
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else if (position < items.size()) {
            final LeaderboardCategory item = items.get(position);
            // A null entry in the list gets text item code 1 instead of reaching item.getTitle().
            if (item == null) {
                view = Util.getTextItem(mContext, mInflater, (byte) 1);
            } else {
                ViewHolder holder = null;
                // A recycled view is reused only when it carries a tag, which is the ViewHolder
                // set below. Otherwise the row layout is inflated and its three views are looked
                // up once and cached in the tag.
                if (convertView == null || convertView.getTag() == null) {
                    view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_leaderboard_child"), null);
                    holder = new ViewHolder();
                    holder.iconType = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvCategoryIcon"));
                    holder.title = (TextView) view.findViewById(ResourcesUtil.getId("gcTvCategoryTitle"));
                    holder.content = (TextView) view.findViewById(ResourcesUtil.getId("gcTvCategoryDesc"));
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }
                // Binding runs for both new and recycled views, so each real row overwrites the
                // title and description left by the item it showed before.
                getTypeIcon(item, holder.iconType);
                holder.title.setText(item.getTitle());
                holder.content.setText(item.getDescription());
            }
        } else if (mLoadingDataError) {
            // This is the position equal to items.size(), the extra row getCount adds when
            // mHasNextPage is set. It shows code 5 after a load error and code 4 otherwise.
            view = Util.getTextItem(mContext, mInflater, (byte) 5);
        } else {
            view = Util.getTextItem(mContext, mInflater, (byte) 4);
        }
        return view;
    }

    private void getTypeIcon(LeaderboardCategory leaderboardCategory, ImageView iconImage) {
        // The key is "LeaderboardType" followed by the item's type; for example, type 3 looks up
        // "LeaderboardType3". If no category matches, the ImageView is left as it is.
        Category category = CommunityActivity.sCategory.get("LeaderboardType" + leaderboardCategory.getLeaderboardType());
        if (null != category) {
            // A cached blob is decoded and shown at once. Without one, the category and this
            // adapter go to Category.getCategoryIcon, and the ImageView is not set in this call.
            if (category.getBlob() != null) {
                iconImage.setImageBitmap(Util.getBitmapFromBytes(category.getBlob()));
            } else {
                Category.getCategoryIcon(mContext, this, category);
            }
        }
    }

    /**
     * 缓存view以优化listview rendering.
     */
    static final class ViewHolder {
        ImageView iconType;
        TextView title;
        TextView content;
    }
}
