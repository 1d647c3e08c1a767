/*
 * Binds a list of User objects to list rows, with one placeholder row when the list is empty and
 * one trailing row when the inherited mHasNextPage flag is set. getCount sizes the list by these
 * rules, and getView applies the same rules to return a placeholder text row, the trailing row, or
 * a user row whose child views are cached in a ViewHolder tag. Two caller-set flags change the
 * output: mShowScore swaps the status text for score texts, and mShowShare turns the empty-list
 * message into a tappable link that opens a share dialog.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.ShareCategoryView;

import java.util.List;

public class SearchUserListAdapter extends BaseListAdapter
{

    /**
     * User rows in display order; null until setItems is called, and a null entry is drawn as a
     * plain text row.
     */
    private List<User> items;

    /** 如果为true,那么不显示状态资料，改为显示分数资料 */
    private boolean   mShowScore = false;

    /** 如果为true那么列表为空时显示点击分享提示，否则显示无内容 */
    private boolean   mShowShare = false;

    public SearchUserListAdapter(Context context)
    {
        super(context);
    }

    public List<User> getItems()
    {
        return items;
    }

    public void setItems(List<User> items)
    {
        // Only stores the reference and triggers no refresh, so the caller has to get the list
        // redrawn after changing it.
        this.items = items;
    }

    /**
     * Returns one placeholder row when there are no users, and adds one trailing row when
     * mHasNextPage is set; for example, 10 users with a next page give 11 rows, and position 10
     * reaches the trailing-row branch of getView.
     */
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
        else if (mHasNextPage)
        {
            return count + 1;
        }
        else
        {
            return count;
        }
    }

    /**
     * Positions outside the user list, such as the placeholder or trailing row, return null
     * instead of throwing.
     */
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
        if (items != null && position > -1 && position < items.size()
            && items.get(position) != null)
        {
            // The row id is the numeric user id: an id of "12345" gives 12345, while a non-numeric
            // id, a null entry or an out-of-range position all give -1.
            try
            {
                return Long.parseLong(items.get(position).getUserId());
            }
            catch (NumberFormatException e)
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View getView = null;
        // The empty case is checked first, so position is ignored here and the single row counted
        // by getCount becomes one of the placeholders below.
        if (items == null || items.size() == 0)
        {
            // mShowHeader picks the placeholder kind: when it is set, the code 5 row after a load
            // error or an empty-content message; when it is not set, the code 3 row.
            if (mShowHeader)
            {
                if (mLoadingDataError)
                {
                    getView = Util.getTextItem(mContext, mInflater, (byte) 5);
                }
                else
                {
                    // With mShowShare set, the empty message becomes a link that builds a
                    // ShareCategoryView for the current app id and shows it as a dialog.
                    if(mShowShare){
                        getView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_empty_content"),null);
                        final TextView tvShare = (TextView)getView.findViewById(ResourcesUtil.getId("gcTvContent"));
                        tvShare.setText(ResourcesUtil.getString("gc_friend_no_go_share"));
                        final View.OnClickListener clickListener = new View.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View v)
                            {
                                ShareCategoryView shareCategoryView = new ShareCategoryView(mContext);
                                shareCategoryView.initData(GameCommunityMain.getInstance().getAppID());
                                shareCategoryView.initView();
                                shareCategoryView.showAsDialog(mContext);
                            }
                        };
                        tvShare.setText(Util.getLinkString(mContext, mContext.getString(ResourcesUtil.getString("gc_friend_no_go_share")),clickListener));
                        // LinkMovementMethod is needed for taps on the link span to reach
                        // clickListener.
                        tvShare.setMovementMethod(LinkMovementMethod.getInstance());
                    }else{
                        getView = Util.getTextItem(mContext, mInflater,
                            ResourcesUtil.getString("gc_empty_content"));
                    }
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
                final User user = items.get(position);
                if (user == null)
                {
                    getView = Util.getTextItem(mContext, mInflater, (byte) 1);
                }
                else
                {
                    ViewHolder holder = null;
                    // A recycled view is reused only when it carries a tag; a null convertView or
                    // an untagged one leads to a fresh inflate, whose looked-up child views are
                    // cached in the tag.
                    if (convertView == null || convertView.getTag() == null)
                    {
                        convertView = mInflater.inflate(
                            ResourcesUtil.getLayout("gc_list_item_search_user"), null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(ResourcesUtil
                            .getId("gcIvUserIcon"));
                        holder.name = (TextView) convertView.findViewById(ResourcesUtil
                            .getId("gcTvUserName"));
                        holder.remark = (TextView) convertView.findViewById(ResourcesUtil
                            .getId("gcTvRemark"));
                        holder.statusDesc = (TextView) convertView.findViewById(ResourcesUtil
                            .getId("gcTvDescription"));
                        holder.ckbSelect = (CheckBox) convertView.findViewById(ResourcesUtil
                            .getId("gcCkbSelect"));

                        convertView.setTag(holder);
                    }
                    else
                    {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    // A null or empty name falls back to the default user name string.
                    holder.name.setText(TextUtils.isEmpty(user.getName()) ? mContext
                        .getString(ResourcesUtil.getString("gc_default_user_name")) : user.getName());

                    if (mShowScore)
                    {
                        // The two format strings are joined and then filled with totalGameFeintNum
                        // and totalGameFeint, so together they must hold two placeholders in that
                        // order.
                        String str = mContext.getString(ResourcesUtil
                            .getString("gc_game_achievement_num_user"));
                        str += mContext.getString(ResourcesUtil
                            .getString("gc_game_achievement_feint_user"));
                        holder.statusDesc.setText(String.format(str, user.totalGameFeintNum,
                            user.totalGameFeint));
                        holder.remark.setText(String.format(mContext.getString(ResourcesUtil
                            .getString("gc_game_highest_score_user")), user.highestScore));
                        // Both branches set remark visibility because a recycled row keeps
                        // whatever its previous binding left.
                        holder.remark.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.statusDesc.setText(user.getStateDescription());
                        holder.remark.setVisibility(View.GONE);
                    }
                    
                    // The check state is rewritten on every bind for the same reason, and it is
                    // taken from the user object, not from the CheckBox.
                    holder.ckbSelect.setChecked(user.isChecked);

                    getUserIcon(user, holder.icon);
                    getView = convertView;
                }
            }
            else
            {
                // Positions past the users are the trailing row counted when mHasNextPage is set:
                // the code 5 row after a load error, otherwise the code 4 row.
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

    /**
     * Caches the child views of one user row, so a recycled row skips findViewById.
     */
    static final class ViewHolder
    {
        ImageView icon;
        TextView  name;
        TextView  statusDesc;
        TextView  remark;
        CheckBox ckbSelect;
    }

    /**
     * 设置是否以分数资料替换状态资料
     * @param showScore 如果为true,那么不显示状态资料，改为显示分数资料
     */
    public void setShowScore(boolean showScore)
    {
        this.mShowScore = showScore;
    }

    public boolean isShowScore(){
        return this.mShowScore;
    }
    /**
     * 设置是否显示分享
     * @param showShare 如果为true那么列表为空时显示点击分享提示，否则显示无内容
     */
    public void setShowShare(boolean showShare)
    {
        this.mShowShare = showShare;
    }
    
    public boolean isShowShare(){
        return this.mShowShare;
        
    }
}
