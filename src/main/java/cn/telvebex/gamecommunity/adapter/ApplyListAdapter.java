/*
 * Shows pending friend requests as rows, each with the requester's name, the request date and
 * accept and ignore buttons. The header, next-page and error flags come from BaseListAdapter.
 * getCount and getView agree on extra rows: a null or empty list yields one status row, and a
 * non-empty list with mHasNextPage gets one trailing row after the last user. Accept or ignore
 * calls the matching User method with a callback. On success the callback removes the row from
 * items, deletes stored users through DBHelper, redraws the list and closes the progress dialog.
 * The handlers use mActivity, which the Context constructor leaves null, so that adapter needs
 * setActivity before a button is pressed.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * The rows are backed by the items list, which setItems assigns directly without copying, so later
 * changes the caller makes to that list show up on the next redraw.
 */
public class ApplyListAdapter extends BaseListAdapter {

    private List<User> items;

    public ApplyListAdapter(BaseActivity context) {
        super(context);
    }

    public ApplyListAdapter(Context context) {
        super(context);
    }

    public List<User> getItems() {
        return this.items;
    }

    public void setItems(List<User> items) {
        this.items = items;
    }

    /**
     * Always at least 1. For example, 0 users gives 1 (the status row), and 10 users with
     * mHasNextPage gives 11, where position 10 is the trailing row.
     */
    public int getCount() {
        int count = 0;
        if (this.items != null)
            count = this.items.size();
        if (count == 0)
            count = 1;
        else if (mHasNextPage) count += 1;
        return count;
    }

    /**
     * Returns null for the status row and the trailing row, because their positions fall outside
     * items.
     */
    public Object getItem(int position) {
        if (this.items == null || position <= -1 || position >= items.size())
            return null;
        return this.items.get(position);
    }

    /**
     * The id is the user id parsed as a long. Long.parseLong throws NumberFormatException for a
     * non-numeric id, and this method does not catch it.
     */
    public long getItemId(int id) {
        return (this.items == null || id <= -1 || id >= items.size()) ? -1 : Long.parseLong(items.get(id).getUserId());
    }

    /**
     * There are three cases: a user row when position < items.size(), the trailing row at position
     * items.size(), and a single status row when the list is null or empty.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.items != null && this.items.size() != 0) {
            int L = this.items.size();
            if (position < L) {
                final User user = this.items.get(position);
                // A null entry in items is drawn as a plain text item and gets no buttons.
                if (user == null)
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 1);
                else {
                    final ViewHolder vh;
                    // A recycled view is reused only if it carries a ViewHolder tag. Any other
                    // view is replaced by a newly inflated row rather than cast.
                    if (convertView == null || convertView.getTag() == null) {
                        convertView = this.mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_user_apply"), null);
                        vh = new ViewHolder();
                        vh.username = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvUserName"));
                        vh.appltDate = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvApplyDate"));
                        vh.accept = (Button) convertView.findViewById(ResourcesUtil.getId("gcBtnAccept"));
                        vh.ignore = (Button) convertView.findViewById(ResourcesUtil.getId("gcBtnIgnore"));
                        convertView.setTag(vh);
                    } else
                        vh = (ViewHolder) convertView.getTag();
                    // The name is wrapped in a colored font tag and parsed by Html.fromHtml, so
                    // only the name is colored, followed by the localized request text.
                    vh.username.setText(Html.fromHtml("<font color='#4996C8'>" + user.getName() + "</font> " + mContext.getString(ResourcesUtil.getString("gc_friend_request"))));
                    vh.appltDate.setText(Const.DATE_SHORT.format(user.getDateline()));
                    // The listeners are set again on every bind, so a recycled row acts on the
                    // user it currently shows, not on an earlier one.
                    vh.accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.showProgressDialog(ResourcesUtil.getString("gc_processing"));
                            User.acceptFriendApply(user.getUserId(), new User.AcceptFriendApplyCallback() {
                                public void onSuccess(String resultMessage) {
                                    Util.showMessage(mContext, String.format(mContext.getString(ResourcesUtil.getString("gc_friend_accept_ok")), user.getName()));
                                    // Removes the entry at the position this row was bound with.
                                    // The list is then redrawn, which also clears the error flag.
                                    items.remove(position);
                                    // 刷新数据库
                                    DBHelper.getHelper(mContext).deleteUsers(1);
                                    // The progress dialog closes only after the list has been
                                    // updated, whether the call succeeds or fails.
                                    notifyDataSetChanged();
                                    mActivity.closeProgressDialog();
                                }

                                public void onFailure(String exceptionMessage) {
                                    Util.showMessage(mContext, mContext.getString(ResourcesUtil.getString("gc_friend_accept_failed")) + exceptionMessage);
                                    mActivity.closeProgressDialog();
                                }
                            });
                        }
                    });
                    vh.ignore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The ignore request runs only from the confirm button's listener. The
                            // last argument passed to the dialog is null.
                            Util.showConfirmDialog(mContext, mContext.getString(ResourcesUtil.getString("gc_friend_confirm_ignore_apply")), new View.OnClickListener() {

                                public void onClick(View v) {
                                    mActivity.showProgressDialog(ResourcesUtil.getString("gc_processing"));
                                    User.ignoreFriendApply(user.getUserId(), new User.IgnoreFriendApplyCallback() {
                                        public void onSuccess(String resultMessage) {
                                            Util.showMessage(mContext, ResourcesUtil.getString("gc_friend_reject_ok"));
                                            items.remove(position);
                                            // 刷新数据库
                                            DBHelper.getHelper(mContext).deleteUsers(2);
                                            notifyDataSetChanged();
                                            mActivity.closeProgressDialog();
                                        }

                                        public void onFailure(String exceptionMessage) {
                                            Util.showMessage(mContext, mContext.getString(ResourcesUtil.getString("gc_friend_reject_failed")) + exceptionMessage);
                                            mActivity.closeProgressDialog();
                                        }
                                    });
                                }
                            }, null);
                        }
                    });
                }
            } else {
                // This is the trailing row past the last user. It shows one text item when
                // mLoadingDataError is set and another otherwise.
                convertView = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
            }
        } else {
            // With a header, the row shows the error item if the last load failed, otherwise the
            // empty-request message. Without a header it shows text item 3.
            convertView = mShowHeader ? (mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_friend_apply_empty_content"))) : Util.getTextItem(mContext, mInflater, (byte) 3);
        }
        return convertView;
    }

    /**
     * Holds the four child views, looked up once per inflated row and then reused through the view
     * tag.
     */
    final static class ViewHolder {
        TextView username;
        TextView appltDate;
        Button accept;
        Button ignore;
    }
}
