/*
 * Feeds the challenge activity feed, with the same count and status-row rules as the other
 * community adapters. Each challenge row shows a type icon looked up in the shared
 * CommunityActivity.sCategory map, and the challenge content passed through Util.getLinkString.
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
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 挑战动态列表数据适配器
 */
public class ChallengeDynamicAdapter extends BaseListAdapter {

    /**
     * 列表数据.
     */
    private List<Challenge> items;

    public ChallengeDynamicAdapter(Context context) {
        super(context);
    }

    public ChallengeDynamicAdapter(BaseActivity context) {
        super(context);
    }

    public List<Challenge> getItems() {
        return items;
    }

    public void setItems(List<Challenge> items) {
        this.items = items;
    }

    /**
     * Null or empty gives 1; 20 items with a next page gives 21.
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
        // An empty feed shows the error text, the empty-feed text or text item 3, depending on
        // mShowHeader and mLoadingDataError.
        if (items == null || items.size() == 0) {
            if (mShowHeader) {
                if (mLoadingDataError) {
                    view = Util.getTextItem(mContext, mInflater, (byte) 5);
                } else {
                    view = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_challenge_empty_dynamic"));
                }
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 3);
            }
        } else if (position < items.size()) {
            final Challenge item = items.get(position);
            if (item == null) {
                view = Util.getTextItem(mContext, mInflater, (byte) 1);
            } else {
                ViewHolder holder = null;
                // An untagged convertView is a status row and is never reused as a challenge row.
                if (convertView == null || convertView.getTag() == null) {
                    view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_challenge_dynamic"), null);
                    holder = new ViewHolder();
                    holder.iconType = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvTypeIcon"));
                    holder.title = (TextView) view.findViewById(ResourcesUtil.getId("gcTvTitle"));
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }
                getTypeIcon(item, holder.iconType);
                holder.title.setText(Util.getLinkString(mContext, item.getContent()));
            }
        } else if (mLoadingDataError) {
            view = Util.getTextItem(mContext, mInflater, (byte) 5);
        } else {
            view = Util.getTextItem(mContext, mInflater, (byte) 4);
        }
        return view;
    }

    /**
     * Types above 1 other than 5 use the "ArenaType" key prefix, and every other type uses
     * "ChallengeTypeNew"; for example, type 3 gives "ArenaType3", while types 1 and 5 give
     * "ChallengeTypeNew1" and "ChallengeTypeNew5".
     */
    private void getTypeIcon(Challenge challenge, ImageView iv) {
        Category cgType;
        if (challenge.getChallengeType() > 1 && challenge.getChallengeType() != 5) {
            cgType = CommunityActivity.sCategory.get("ArenaType" + challenge.getChallengeType());
        } else {
            cgType = CommunityActivity.sCategory.get("ChallengeTypeNew" + challenge.getChallengeType());
        }
        // When the map has no category for the key, the icon view is left as it is.
        if (cgType != null) {
            if (cgType.getBlob() != null) {
                iv.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
            } else {
                // Without a cached blob, Category.getCategoryIcon is asked to fetch the icon, with
                // this adapter passed along.
                Category.getCategoryIcon(mContext, this, cgType);
            }
        }
    }

    /**
     * 缓存view以优化listview rendering.
     */
    static final class ViewHolder {
        ImageView iconType;
        TextView title;
    }
}
