/*
 * Shows user search results as rows with an avatar, a name, a region and an optional add-friend
 * button. It keeps the same row rules as the other user list adapter: one placeholder row when the
 * list is empty and one trailing row when mHasNextPage is set. getView picks the placeholder,
 * trailing or user row and reuses row views through a tagged ViewHolder. Pressing add-friend shows
 * a progress dialog and sends the request through CurrentUser.beFriend; both callbacks show a
 * message, close the dialog and finish the hosting activity.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 玩家搜索结果Adapter
 */
public class SearchUserResultListAdapter extends BaseListAdapter
{
    private List<User> items;
    /**
     * Read on every bind of a user row, so a change shows only after the list is redrawn.
     */
    private boolean isShowButtonForAddFriend  = false;                       // 是否显示加好友按钮

    public SearchUserResultListAdapter(Context context)
    {
        super(context);
    }

    public SearchUserResultListAdapter(BaseActivity context)
    {
        super(context);
    }

    public void setShowButtonForAddFriend(boolean isShowButtonForAddFriend)
    {
        this.isShowButtonForAddFriend = isShowButtonForAddFriend;
    }

    public boolean isShowButtonForAddFriend()
    {
        return isShowButtonForAddFriend;
    }

    public List<User> getItems()
    {
        return items;
    }

    public void setItems(List<User> items)
    {
        this.items = items;
    }

    /**
     * For example, 20 results with mHasNextPage set give 21 rows, and no results give 1
     * placeholder row.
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

    /**
     * Positions outside the list, including the placeholder and trailing rows, give -1; inside it,
     * the user id string is parsed as the row id.
     */
    public long getItemId(int position)
    {
        if (items != null && position > -1 && position < items.size())
        {
            return Long.parseLong(items.get(position).getUserId());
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
            // With mShowHeader set, the placeholder is the code 5 row after a load error or the
            // search-specific empty message; without it, the code 3 row.
            if (mShowHeader)
            {
                if (mLoadingDataError)
                {
                    getView = Util.getTextItem(mContext, mInflater, (byte) 5);
                }
                else
                {
                    getView = Util.getTextItem(mContext, mInflater, ResourcesUtil
                        .getString("gc_search_user_empty_content"));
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
                    // Inflates and tags a new row only when there is no tagged view to recycle;
                    // otherwise the cached holder is reused.
                    if (convertView == null || convertView.getTag() == null)
                    {
                        convertView = mInflater.inflate(
                            ResourcesUtil.getLayout("gc_list_item_search_user_result"), null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(ResourcesUtil
                            .getId("gcIvUserIcon"));
                        holder.name = (TextView) convertView.findViewById(ResourcesUtil
                            .getId("gcTvUserName"));
                        holder.city = (TextView) convertView.findViewById(ResourcesUtil
                            .getId("gcTvUserRegion"));
                        holder.btnAddFriend = (Button) convertView.findViewById(ResourcesUtil
                            .getId("gcBtnAddFriend"));

                        convertView.setTag(holder);
                    }
                    else
                    {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    // A null or empty name falls back to the default user name string.
                    holder.name.setText(TextUtils.isEmpty(user.getName()) ? mContext
                        .getString(ResourcesUtil.getString("gc_default_user_name")) : user.getName());
                    holder.city.setText(user.getRegion());

                    // Visibility is set on every bind, so a recycled row always matches the
                    // current flag.
                    holder.btnAddFriend.setVisibility(isShowButtonForAddFriend ? View.VISIBLE
                        : View.GONE);
                    // A new listener is attached on each bind because a recycled row may now show
                    // a different user; the final user captured here is the one befriended.
                    holder.btnAddFriend.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // The dialog opened here is closed only inside the two callbacks
                            // below.
                            mActivity.showProgressDialog(ResourcesUtil.getString("gc_processing"));
                            CurrentUser.beFriend(user.getUserId(), new CurrentUser.BefriendCallback()
                            {
                                public void onSuccess()
                                {
                                    Util.showMessage(mContext, ResourcesUtil
                                        .getString("gc_add_friend_success"));
                                    mActivity.closeProgressDialog();
                                    mActivity.finish(); // 关闭当前页面
                                }

                                public void onFailure(String exceptionMessage)
                                {
                                    // On failure the callback's message is shown as given, and the
                                    // page still closes, as it does on success.
                                    Util.showMessage(mContext, exceptionMessage);
                                    mActivity.closeProgressDialog();
                                    mActivity.finish(); // 关闭当前页面
                                }
                            });
                        }
                    });

                    getUserIcon(user, holder.icon);
                    getView = convertView;
                }
            }
            else
            {
                // Positions past the results are the trailing row: the code 5 row after a load
                // error, otherwise the code 4 row.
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
     * Caches the child views of one result row, so recycling skips findViewById.
     */
    static final class ViewHolder
    {
        ImageView icon; // 头像
        TextView  name; // 用户名
        TextView  city; // 地区
        Button btnAddFriend; // 加好友按钮
    }
}
