/*
 * Binds a list of MasterCategory entries to list rows that show a type icon, a title and a
 * description. Its count, item and placeholder logic match the other list adapters: a null or
 * empty list still reports one row, and getView fills that row with a text item chosen by
 * mShowHeader and mLoadingDataError. Icons come from the shared CommunityActivity.sCategory map,
 * keyed by the item's category key.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.MasterCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 大师分类适配器
 */
public class MasterCategoryAdapter extends BaseListAdapter {

    /**
     * 大师列表数据.
     */
    private List<MasterCategory> items;

    /**
     * 获取大师列表数据.
     *
     * @return List<MasterCategory>
     */
    public List<MasterCategory> getItems() {
        return items;
    }

    /**
     * 设置大师列表数据.
     *
     * @param items
     */
    public void setItems(List<MasterCategory> items) {
        this.items = items;
    }

    /**
     * 初始化MasterCategoryAdapter
     *
     * @param context 上下文
     */
    public MasterCategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Returns at least 1, so an empty or null list still gets one placeholder row.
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
        // Out-of-range positions, including the placeholder row, return null.
        if (items != null && position > -1 && position < items.size()) {
            obj = items.get(position);
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        long itemId = -1;

        if (items != null && position > -1 && position < items.size()) {
            MasterCategory category = items.get(position);
            try {
                // The row id is the category's own id; positions with no item keep -1.
                itemId = category.getId();
            } catch (NumberFormatException e) {
                //ignore
            }
        }

        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if ((items != null && items.size() != 0)) {
            int count = items.size();
            if (position < count) {

                // A null entry becomes text item code 1; any other entry is bound through the
                // ViewHolder.
                final MasterCategory item = items.get(position);
                if (null == item) {
                    view = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder holder = null;
                    // A recycled view without a ViewHolder tag is not reused; a new row is
                    // inflated instead.
                    if (convertView == null || convertView.getTag() == null) {
                        view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_master_category"), null);

                        holder = new ViewHolder();
                        holder.iconType = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvCategoryIcon"));
                        holder.title = (TextView) view.findViewById(ResourcesUtil.getId("gcTvCategoryTitle"));
                        holder.content = (TextView) view.findViewById(ResourcesUtil.getId("gcTvCategoryDesc"));

                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = (ViewHolder) view.getTag();
                    }

                    // The icon is resolved by category key on every bind.
                    getTypeIcon(item.getCategoryKey(), holder.iconType);

                    holder.title.setText(item.getTitle());
                    holder.content.setText(item.getDescription());
                }
            } else if (mLoadingDataError) {
                // A position past the end gets code 5 when mLoadingDataError is set, and code 4
                // otherwise.
                view = Util.getTextItem(mContext, mInflater, (byte) 5);
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 4);
            }
        } else if (mShowHeader) {
            // For an empty list, mShowHeader selects code 5 on a loading error or code 2
            // otherwise; without mShowHeader the row gets code 3.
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
     * The key is "MasterType" plus the category key. A cached blob is decoded directly; an entry
     * without a blob is passed to Category.getCategoryIcon with this adapter; with no entry, the
     * image is left unchanged.
     */
    private void getTypeIcon(String masterCategory, ImageView iconImage) {
        Category category = CommunityActivity.sCategory.get("MasterType" + masterCategory);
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
    }
}
