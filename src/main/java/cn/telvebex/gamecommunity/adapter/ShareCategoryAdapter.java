/*
 * Lists share menu entries, each shown as an icon and a name. Unlike the user adapters, getCount
 * adds no paging row: it returns the entry count, or 1 for a placeholder when there are none. Row
 * views are recycled through a tagged ViewHolder. Each icon is resolved from the static category
 * map in CommunityActivity, either decoded from bytes already held or passed to
 * Category.getCategoryIcon together with this adapter.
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
import cn.telvebex.gamecommunity.resource.ClientMenu;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 分享菜单列表的ListAdapter
 */
public class ShareCategoryAdapter extends BaseListAdapter
{

    /**
     * Menu entries in display order; the list may be null, and a null entry is drawn as a plain
     * text row.
     */
    private List<ClientMenu> items;

    public ShareCategoryAdapter(BaseActivity context)
    {
        super(context);
    }
    public ShareCategoryAdapter(Context context)
    {
        super(context);
    }

    public void setItems(List<ClientMenu> items)
    {
        this.items = items;
    }

    public List<ClientMenu> getItems()
    {
        return items;
    }

    public int getCount()
    {
        int count = 0;
        if (items != null)
        {
            count = items.size();
        }
        if (count == 0)
        {
            return 1;
        }
        else
        {
            return count;
        }
    }

    public Object getItem(int position)
    {
        if (items != null && position > -1 && position < items.size())
        {
            return items.get(position);
        }
        else
        {
            return null;
        }
    }

    public long getItemId(int position)
    {
        if (items != null && position > -1 && position < items.size())
        {
            // The menu's own id serves as the row id; positions outside the list give -1.
            return items.get(position).getId();
        }
        else
        {
            return -1;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View getView = null;
        if (items == null || items.size() == 0)
        {
            // With an empty list, mShowHeader chooses between the code 5 or code 2 row, picked by
            // mLoadingDataError, and the code 3 row.
            if (mShowHeader)
            {
                if (mLoadingDataError)
                {
                    getView = Util.getTextItem(mContext, mInflater, (byte) 5);
                }
                else
                {
                    getView = Util.getTextItem(mContext, mInflater, (byte) 2);
                }
            }
            else
            {
                getView = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        }
        else
        {
            int count = items.size();
            if (position < count)
            {
                ClientMenu gameShare = items.get(position);
                if (gameShare == null)
                {
                    getView = Util.getTextItem(mContext, mInflater, (byte) 1);
                }
                else
                {
                    ViewHolder holder = null;
                    // A new row is inflated and tagged only when there is no tagged view to
                    // recycle.
                    if (convertView == null || convertView.getTag() == null)
                    {
                        convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_share"), null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvShareIcon"));
                        holder.name = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvShareContent"));

                        convertView.setTag(holder);
                    }
                    else
                    {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    // The icon is looked up through the entry's icon key rather than held on the
                    // entry itself.
                    getTypeIcon(gameShare.getIconKey(), holder.icon);
                    holder.name.setText(gameShare.getMenuName());
                    getView = convertView;
                }
            }
            else
            {
                if (mLoadingDataError)
                {
                    getView = Util.getTextItem(mContext, mInflater, (byte) 5);
                }
                else
                {
                    getView = Util.getTextItem(mContext, mInflater, (byte) 4);
                }
            }
        }
        return getView;
    }

    static final class ViewHolder
    {
        ImageView icon;
        TextView name;
    }

    /**
     * Builds the map key by prefixing "SharingMenuType" to the key, so a key of "3" looks up
     * "SharingMenuType3". When the category holds bytes, the bitmap is set at once; otherwise
     * loading is left to Category.getCategoryIcon, which receives this adapter. A key with no
     * category leaves the ImageView as it was.
     */
    private void getTypeIcon(String shareType, ImageView icon)
    {
        Category cgType = CommunityActivity.sCategory.get("SharingMenuType" + shareType);
        if (cgType != null)
        {
            if (cgType.getBlob() != null)
            {
                icon.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
            }
            else
            {
                Category.getCategoryIcon(mContext, this, cgType);
            }
        }
    }
}
