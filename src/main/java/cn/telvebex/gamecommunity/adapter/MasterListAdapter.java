/*
 * Feeds a ListView with expert players, one ranked row per User given to setItems. The count, item
 * and id methods treat positions 0 to items.size()-1 as real entries and may add one message or
 * footer row. getView builds that row with Util.getTextItem from the inherited mShowHeader,
 * mLoadingDataError and mHasNextPage flags. Each real row shows a 1-based rank, a name, a state
 * description, the user icon and a type icon. The type icon depends only on mMasterType, looked up
 * in CommunityActivity.sCategory.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 高手列表数据适配器
 */
public class MasterListAdapter extends BaseListAdapter {

    /**
     * 列表数据.
     */
    private List<User> items;

    /**
     * 高手类型（高手分类的key）
     */
    private String mMasterType;

    public MasterListAdapter(Context context) {
        super(context);
    }

    public MasterListAdapter(BaseActivity context) {
        super(context);
    }

    public List<User> getItems() {
        return items;
    }

    public void setItems(List<User> items) {
        this.items = items;
    }

    /**
     * The value is read only by getTypeIcon during getView, so a new type affects only rows bound
     * after this call.
     */
    public void setMasterType(String masterType) {
        this.mMasterType = masterType;
    }

    @Override
    public int getCount() {
        // An empty or null list still counts 1 for the message row. With items, mHasNextPage adds
        // one footer row; for example, 20 users give 21.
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
        // Positions past the list, such as the footer row, give null here and -1 from getItemId.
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
        // With no users only position 0 exists. With mShowHeader it shows code 5 after a load
        // error, or else the gc_master_empty_content text. Without mShowHeader it shows code 3.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    view = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    view = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_master_empty_content"));
                }
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else if (position < items.size()) {
            final User item = items.get(position);
            // A null User in the list gets text item code 1 rather than being bound.
            if (item == null) {
                view = Util.getTextItem(mContext, mInflater, (byte) 1);
            } else {
                ViewHolder holder = null;
                // Only a tagged convertView is reused. Otherwise the row layout is inflated and
                // its five child views are looked up once and kept in the ViewHolder tag.
                if (convertView == null || convertView.getTag() == null) {
                    view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_master"), null);
                    holder = new ViewHolder();
                    holder.rank = (TextView) view.findViewById(ResourcesUtil.getId("gcTvScoreRank"));
                    holder.icon = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
                    holder.name = (TextView) view.findViewById(ResourcesUtil.getId("gcTvUserName"));
                    holder.description = (TextView) view.findViewById(ResourcesUtil.getId("gcTvUserDesc"));
                    holder.typeIcon = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvTypeIcon"));
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }
                // A null or empty name, as TextUtils.isEmpty sees it, falls back to the
                // gc_default_user_name string resource.
                holder.name.setText(TextUtils.isEmpty(item.getName()) ? mContext.getString(ResourcesUtil
                        .getString("gc_default_user_name")) : item.getName());
                holder.description.setText(item.getStateDescription());
                // The rank comes from the list position, not from the User. Position 0 shows "1"
                // and position 9 shows "10", so the list must already be in rank order.
                holder.rank.setText(String.valueOf(position + 1));
                // Every row gets the same type icon, because the lookup depends only on
                // mMasterType.
                getTypeIcon(holder.typeIcon);
                getUserIcon(item, holder.icon);
            }
        } else if (mLoadingDataError) {
            // This is the footer row added by getCount when mHasNextPage is set. It shows code 5
            // after a load error and code 4 otherwise.
            view = Util.getTextItem(mContext, mInflater, (byte) 5);
        } else {
            view = Util.getTextItem(mContext, mInflater, (byte) 4);
        }
        return view;
    }

    private void getTypeIcon(ImageView iconImage) {
        // The key is "MasterType" + mMasterType; for example, "x" looks up "MasterTypex". If
        // setMasterType was never called, the null is concatenated as the text "MasterTypenull".
        Category category = CommunityActivity.sCategory.get("MasterType" + mMasterType);
        if (null != category) {
            // A cached blob is decoded at once. Without one, the category and this adapter go to
            // Category.getCategoryIcon, and the ImageView is not set in this call.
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
        TextView rank;
        ImageView icon;
        TextView name;
        TextView description;
        ImageView typeIcon;
    }
}
