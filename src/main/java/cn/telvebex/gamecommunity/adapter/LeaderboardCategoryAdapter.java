/*
 * Binds a list of LeaderboardCategory entries to list rows: each row shows a type icon, a title, a
 * description and a nested ListView of sub-leaderboards that can be expanded or collapsed. Tapping
 * the arrow on a non-leaf row flips the item's expanse flag and redraws the whole list, and
 * tapping a sub-item opens LeaderboardScoreActivity for that leaderboard. When items is null or
 * empty, the list still reports one row, and getView fills it with a placeholder text item chosen
 * by mShowHeader and mLoadingDataError. Type icons come from the shared
 * CommunityActivity.sCategory map, or are otherwise handed to Category.getCategoryIcon together
 * with this adapter.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.LeaderboardScoreActivity;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 排行榜分类数据适配器
 */
public class LeaderboardCategoryAdapter extends BaseListAdapter {

    /**
     * 排行榜分类列表数据.
     */
    private List<LeaderboardCategory> items;

    /**
     * 获取排行榜列表数据.
     *
     * @return List<cn.telvebex.gamecommunity.resource.LeaderboardCategory>
     */
    public List<LeaderboardCategory> getItems() {
        return items;
    }

    /**
     * 设置排行榜列表数据.
     *
     * @param items
     */
    public void setItems(List<LeaderboardCategory> items) {
        this.items = items;
    }

    /**
     * 初始化LeaderboardCategoryAdapter
     *
     * @param context 上下文
     */
    public LeaderboardCategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Never returns less than 1: a null or empty list gives 1, so the placeholder row can be
     * drawn, and three items give 3.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        if (count == 0) {
            count = 1;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        // Positions outside the list return null, including position 0 of the placeholder row on
        // an empty list.
        if (items != null && position > -1 && position < items.size()) {
            obj = items.get(position);
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        // Stays -1 for any position that has no backing category.
        long itemId = -1;

        if (items != null && position > -1 && position < items.size()) {
            LeaderboardCategory category = items.get(position);
            try {
                // The row id is the category's leaderboard type, not its position in the list.
                itemId = category.getLeaderboardType();
            } catch (NumberFormatException e) {
                //ignore
            }
        }

        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // There are three cases: a real row, a position past the end of a non-empty list, and the
        // single row of an empty list.
        if ((items != null && items.size() != 0)) {
            int count = items.size();
            if (position < count) {

                final LeaderboardCategory item = items.get(position);
                if (null == item) {
                    // A null entry in the list is drawn as text item code 1 instead of the
                    // category layout.
                    view = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder holder = null;
                    // A recycled view is reused only if it carries a ViewHolder tag; any other
                    // view is replaced by a freshly inflated row.
                    if (convertView == null || convertView.getTag() == null) {
                        view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_leaderboard"), null);

                        holder = new ViewHolder();
                        holder.iconType = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvCategoryIcon"));
                        holder.title = (TextView) view.findViewById(ResourcesUtil.getId("gcTvCategoryTitle"));
                        holder.content = (TextView) view.findViewById(ResourcesUtil.getId("gcTvCategoryDesc"));
                        holder.iconShow = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvShow"));
                        holder.control = (LinearLayout) view.findViewById(ResourcesUtil.getId("gcLnlItems"));
                        holder.subItems = (ListView) view.findViewById(ResourcesUtil.getId("gcLvItems"));

                        // The holder is stored as the tag so that later binds of this view skip
                        // the findViewById lookups.
                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = (ViewHolder) view.getTag();
                    }

                    // The icon is looked up by this item's leaderboard type on every bind.
                    getTypeIcon(item, holder.iconType);

                    holder.title.setText(item.getTitle());
                    holder.content.setText(item.getDescription());

                    // The nested list container is visible only while the item is expanded.
                    holder.control.setVisibility(item.isExpanse() ? View.VISIBLE : View.GONE);
                    // A leafNode of 0 gets a right arrow, and the click handler below ignores it;
                    // any other value shows an up arrow when expanded and a down arrow when
                    // collapsed.
                    if (item.getLeafNode() == 0) {
                        holder.iconShow.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_icon_arrow_right"));
                    } else {
                        if (item.isExpanse()) {
                            holder.iconShow.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_icon_arrow_up"));
                        } else {
                            holder.iconShow.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_icon_arrow_down"));
                        }
                    }

                    // A new listener is set on each bind and captures this row's item, so a
                    // recycled view never toggles the item it showed before.
                    holder.iconShow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (item.getLeafNode() != 0) {
                                item.setIsExpanse(!item.isExpanse());
                                // Redrawing the list makes getView run again, which updates the
                                // container's visibility and the arrow for the new state.
                                LeaderboardCategoryAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });

                    // The nested adapter comes from the item itself; the height is computed from
                    // the children afterwards, so this call must follow setAdapter.
                    holder.subItems.setAdapter(item.getAdapter());
                    Util.setListViewHeightBasedOnChildren(holder.subItems);

                    holder.subItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Sub-rows are read back as LeaderboardCategory; a null sub-item
                            // starts nothing.
                            LeaderboardCategory leaderboard = (LeaderboardCategory) parent.getItemAtPosition(position);
                            if (null != leaderboard) {
                                Intent intent = new Intent(mContext, LeaderboardScoreActivity.class);
                                // The score screen receives both the leaderboard type and the
                                // leaderboard id as extras.
                                intent.putExtra("leaderboard_type", leaderboard.getLeaderboardType());
                                intent.putExtra("leaderboard_id", leaderboard.getLeaderboardId());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            } else if (mLoadingDataError) {
                // A position past the end of a non-empty list gets code 5 when mLoadingDataError
                // is set, and code 4 otherwise.
                view = Util.getTextItem(mContext, mInflater, (byte) 5);
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 4);
            }
        } else if (mShowHeader) {
            // For an empty list with mShowHeader set, the row gets code 5 on a loading error and
            // code 2 otherwise; without mShowHeader it gets code 3.
            if (mLoadingDataError) {
                view = Util.getTextItem(mContext, mInflater, (byte) 5);
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 2);
            }
        } else {
            view = Util.getTextItem(mContext, mInflater, (byte) 3);
        }

        return view;
    }

    /**
     * The key is "LeaderboardType" plus the type, so type 3 becomes "LeaderboardType3". A cached
     * blob is decoded straight into the view; an entry without a blob is passed to
     * Category.getCategoryIcon; with no entry, the image is left as it is.
     */
    private void getTypeIcon(LeaderboardCategory leaderboardCategory, ImageView iconImage) {
        Category category = CommunityActivity.sCategory.get("LeaderboardType"
                + leaderboardCategory.getLeaderboardType());
        if (null != category) {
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
        ImageView iconShow;
        LinearLayout control;
        ListView subItems;
    }
}
