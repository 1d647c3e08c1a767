/*
 * Fills a grid of Module entries, each cell showing the module name and an icon taken from the
 * matching Category in CommunityActivity.sCategory. Touching a cell tints it cyan while pressed
 * and clears the tint on release or cancel. A release also triggers a click, which asks the
 * hosting CommunityActivity to switch to the module's key. refreshIcons copies a category's blob
 * onto the module with the same key.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class PopupGridViewAdapter extends BaseListAdapter {
    /**
     * No extra status row is counted for this list; a null list yields zero cells.
     */
    private List<Module> items;

    public void setItems(List<Module> items) {
        this.items = items;
    }

    public List<Module> getItems() {
        return items;
    }

    public PopupGridViewAdapter(Context context) {
        super(context);
    }

    public PopupGridViewAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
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
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items is indexed without a null check; this relies on getView being called only for
        // positions below getCount, which is zero while items is null.
        final Module item = items.get(position);
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        if (viewHolder == null || view == null) {
            view = mInflater.inflate(ResourcesUtil.getLayout("gc_popup_content_gridview"), null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvPopIcon"));
            viewHolder.tvText = (TextView) view.findViewById(ResourcesUtil.getId("gcTvContent"));
            view.setTag(viewHolder);
        }
        viewHolder.tvText.setText(item.getName());
        getTypeIcon(item, viewHolder.ivIcon);

        // The background is reset on every bind so a recycled cell does not keep a pressed tint.
        view.setBackgroundColor(0);
        // Returning true consumes every touch event, so the click listener below fires only
        // through the explicit performClick on ACTION_UP.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下时触发
                        v.setBackgroundColor(Color.CYAN);
                        break;
                    case MotionEvent.ACTION_UP: // 弹起时触发
                        v.setBackgroundColor(0);
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL: // 取消时触发
                        v.setBackgroundColor(0);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click acts only when mActivity is a CommunityActivity; with any other host it
                // does nothing.
                if (mActivity instanceof CommunityActivity) {
                    CommunityActivity activity = (CommunityActivity) mActivity;
                    activity.changeView(item.getKey());
                }
            }
        });
        return view;
    }

    /**
     * Shows Const.IMG_FUNC as a placeholder while the category has no blob and hands this adapter
     * to Category.getCategoryIcon; a key absent from sCategory leaves the image view untouched.
     */
    private void getTypeIcon(Module items, ImageView icon) {
        Category cgType = CommunityActivity.sCategory.get(items.getKey());
        if (cgType != null) {
            if (cgType.getBlob() != null) {
                icon.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
            } else {
                icon.setImageResource(Const.IMG_FUNC);
                Category.getCategoryIcon(mContext, this, cgType);
            }
        }
    }

    @Override
    public void refreshIcons(Category category) {
        // Only the first module whose key equals the category key receives the blob; null modules
        // are skipped, and a category without a blob changes nothing.
        if (category == null || category.getBlob() == null || items == null || items.isEmpty())
            return;
        for (Module item : items) {
            if (item == null)
                continue;
            if (category.getKey().equals(item.getKey())) {
                item.setModuleIconBlob(category.getBlob());
                break;
            }
        }
    }

    static final class ViewHolder {
        ImageView ivIcon;
        TextView tvText;
    }

}
