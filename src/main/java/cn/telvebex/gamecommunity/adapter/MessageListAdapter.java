/*
 * Binds a list of Message entries to rows. A message whose sender id equals the current user's id
 * uses the gc_list_item_message_my layout, and every other message uses gc_list_item_message. Type
 * 0 rows show the sender, optionally with new and total counts, plus the sender's profile picture;
 * any other type shows the subject and a category icon from CommunityActivity.sCategory. Profile
 * pictures are looked up first in mSoftBitmapCache by URL, then in the database, and are otherwise
 * requested through User.getUserProfiles. The row count includes one extra row when mHasNextPage
 * is set, and an empty list still yields one placeholder row.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.List;

public class MessageListAdapter extends BaseListAdapter {

    /**
     * 消息列表数据.
     */
    private List<Message> items;

    /**
     * It defaults to true, so type 0 rows show the new and total counts unless this is turned off.
     */
    private boolean mShowCount = true;

    public MessageListAdapter(Context context) {
        super(context);
    }

    /**
     * 设置管理私信列表是否显示num
     */
    public void setShowCount(boolean show) {
        this.mShowCount = show;
    }

    /**
     * 获取管理私信列表是否显示num
     */
    public boolean isShowCount() {
        return mShowCount;
    }

    /**
     * 获取消息列表数据
     *
     * @return List
     */
    public List<Message> getItems() {
        return items;
    }

    /**
     * 设置消息列表数据
     *
     * @param items
     */
    public void setItems(List<Message> items) {
        this.items = items;
    }

    /**
     * Ten items with mHasNextPage set give 11 rows; an empty list gives 1 row whatever
     * mHasNextPage is.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        if (count == 0) {
            count = 1;
        } else if (mHasNextPage) {
            count++;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if (items != null && position > -1 && position < items.size()) {
            obj = items.get(position);
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        long itemId = -1;
        if (items != null && position > -1 && position < items.size()) {
            // The message id serves as the row id; positions with no item keep -1.
            itemId = items.get(position).getMessageId();
        }

        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if ((items != null && items.size() != 0)) {
            // The current user is read only when there are messages, and only its id is used, to
            // pick a layout.
            User currentUser = GameCommunityMain.getInstance().getCurrentUser();
            String uid = currentUser.getUserId();
            int count = items.size();
            if (position < count) {
                Message message = items.get(position);
                if (null == message) {
                    view = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    // A view is inflated on every call and convertView is not used, so the layout
                    // always matches this message's sender.
                    if (uid.equals(message.getMessageFromId())) {
                        view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_message_my"), null);
                    } else {
                        view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_message"), null);
                    }

                    ViewHolder holder = null;
                    if (view.getTag() == null) {
                        holder = new ViewHolder();
                        holder.messageFrom = (TextView) view.findViewById(ResourcesUtil.getId("gcTvMessageFrom"));
                        holder.content = (TextView) view.findViewById(ResourcesUtil.getId("gcTvMessageContent"));
                        holder.dateline = (TextView) view.findViewById(ResourcesUtil.getId("gcTvMessageTime"));
                        holder.icon = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvUserIcon"));

                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }

                    // Messages of a non-zero type show their subject in the sender field; type 0
                    // shows the sender.
                    if (message.getType() != 0) {
                        holder.messageFrom.setText(message.getSubject());
                    } else {
                        if (mShowCount) {
                            // With counts shown, the content is cut to one line with an ellipsis,
                            // and the sender field reads, for example, "sender(2/5)" for 2 new
                            // messages out of 5.
                            holder.content.setSingleLine(true);
                            holder.content.setEllipsize(TextUtils.TruncateAt.END);
                            holder.messageFrom.setText(message.getMessageFrom() + "(" + message.getNewCount() + "/" + message.getCount() + ")");
                        } else {
                            holder.messageFrom.setText(message.getMessageFrom());
                        }
                    }

                    holder.content.setText(message.getContent());
                    holder.dateline.setText(Util.getShortDate(message.getDateline()));

                    // Type 0 loads the sender's profile picture; every other type loads the icon
                    // for its category.
                    switch (message.getType()) {
                        case 0:
                            getIcon(message, holder.icon);
                            break;
                        default:
                            getTypeIcon(message, holder.icon);
                            break;
                    }
                }
            } else if (mLoadingDataError) {
                // A row past the end of a non-empty list, such as the extra next-page row, gets
                // code 5 on a loading error and code 4 otherwise.
                view = Util.getTextItem(mContext, mInflater, (byte) 5);
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 4);
            }
        } else if (mShowHeader) {
            if (mLoadingDataError) {
                view = Util.getTextItem(mContext, mInflater, (byte) 5);
            } else {
                // For an empty list with mShowHeader set, the text comes from
                // gc_message_empty_content unless loading failed.
                view = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_message_empty_content"));
            }
        } else {
            view = Util.getTextItem(mContext, mInflater, (byte) 3);
        }

        return view;
    }

    /**
     * The key is "MessageType" plus the type, so type 2 becomes "MessageType2"; an entry without a
     * blob is passed to Category.getCategoryIcon.
     */
    private void getTypeIcon(Message message, ImageView iconImage) {
        Category category = CommunityActivity.sCategory.get("MessageType" + message.getType());
        if (null != category) {
            if (category.getBlob() != null) {
                iconImage.setImageBitmap(Util.getBitmapFromBytes(category.getBlob()));
            } else {
                Category.getCategoryIcon(mContext, this, category);
            }
        }
    }

    /**
     * Nothing is loaded unless the message has both a sender name and a picture URL.
     */
    private void getIcon(Message message, ImageView iconImage) {
        if (null != message && !TextUtils.isEmpty(message.getMessageFrom()) && !TextUtils.isEmpty(message.getProfilePictureUrl())) {
            if (mSoftBitmapCache.containsKey(message.getProfilePictureUrl())) {
                // A soft reference can be cleared while its key stays in the map; a cleared entry
                // is removed and lookup falls through to the database.
                if (mSoftBitmapCache.get(message.getProfilePictureUrl()).get() != null) {
                    iconImage.setImageBitmap(mSoftBitmapCache.get(message.getProfilePictureUrl()).get());
                    return;
                } else {
                    mSoftBitmapCache.remove(message.getProfilePictureUrl());
                }
            }

            // The default user image is shown first, so a row without a cached picture never shows
            // a stale one.
            iconImage.setImageResource(Const.IMG_USER);
            if (!isBusy()) {
                // While the adapter is not busy, a stored profile blob is decoded, cached under
                // the picture URL and displayed.
                User match = DBHelper.getHelper(mContext).getUserById(message.getMessageFromId());
                if (match != null && match.getProfileBlob() != null) {
                    Bitmap bmp = Util.getBitmapFromBytes(match.getProfileBlob());
                    mSoftBitmapCache.put(message.getProfilePictureUrl(), new SoftReference<Bitmap>(bmp));
                    iconImage.setImageBitmap(bmp);
                } else if (match == null) {
                    // The cache is cleared before each request; the last argument is true when the
                    // database has no row for the sender and false when the row lacks a blob.
                    clearCache();
                    User.getUserProfiles(mContext, this, new User(message.getMessageFromId(), message.getProfilePictureUrl()), true);
                } else if (match.getProfileBlob() == null) {
                    clearCache();
                    User.getUserProfiles(mContext, this, new User(message.getMessageFromId(), message.getProfilePictureUrl()), false);
                }
            }
        }
    }

    /**
     * 缓存view以优化listview rendering.
     */
    static final class ViewHolder {
        ImageView icon;
        TextView messageFrom;
        TextView content;
        TextView dateline;
    }
}
