/*
 * Adapts a list of Movement entries for a list view, with one row per entry plus status rows.
 * getCount reserves a single row when the list is empty, and one extra trailing row when
 * mHasNextPage is set. getView fills entry rows from items and builds every other row through
 * Util.getTextItem, choosing the row by mLoadingDataError and mShowHeader. Each entry row shows
 * the message as link text and a type icon looked up in CommunityActivity.sCategory. It can also
 * show the poster's avatar, which getIcon looks for in mSoftBitmapCache, then in the local
 * database, and otherwise requests as a profile. The two flags take effect at the next getView.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.GameHomeActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.List;

public class MovementListAdapter extends BaseListAdapter {

    /**
     * When false, getView hides the avatar view and skips the avatar lookup entirely.
     */
    private boolean mShowIcon = true;
    /**
     * When true, tapping the message link opens GameHomeActivity with the movement's game id; when
     * false, null is passed to Util.getLinkString as the click listener.
     */
    private boolean mContentClickable = false;
    /**
     * May be null; getCount, getItem, getItemId and getView all check for null before reading it.
     */
    private List<Movement> items;

    public MovementListAdapter(Context context) {
        super(context);
    }

    public void setShowIcon(boolean isShowIcon) {
        this.mShowIcon = isShowIcon;
    }

    public boolean isShowIcon() {
        return mShowIcon;
    }

    public List<Movement> getItems() {
        return items;
    }

    public void setItems(List<Movement> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        // Example: 3 items with mHasNextPage set gives 4 rows, the last being a status row; a null
        // or empty list gives exactly 1 row, used for the empty or error message.
        if (count == 0) {
            count = 1;
        } else {
            if (mHasNextPage)
                count = count + 1;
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
        // The movement id is parsed as a decimal long, so Long.parseLong throws
        // NumberFormatException for non-numeric text; positions outside items, such as the
        // trailing status row, return -1.
        if (items != null && position > -1 && position < items.size())
            return Long.parseLong(items.get(position).getMovementId());
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Three cases follow: a real entry row, the trailing row past the last item, or the single
        // row shown when items is null or empty.
        if (items != null && items.size() != 0) {
            int count = items.size();
            if (position < count) {
                final Movement movement = items.get(position);
                // A null element still occupies a row and is drawn as a text item with code 1.
                if (movement == null) {
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder viewHolder = null;
                    View view = null;
                    // The holder of a recycled row is reused; an untagged view gets a freshly
                    // inflated and tagged row, so findViewById runs once per inflated row.
                    if (convertView != null && convertView.getTag() != null) {
                        viewHolder = (ViewHolder) convertView.getTag();
                        view = convertView;
                    }
                    if (viewHolder == null || view == null) {
                        view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_movement"), null);
                        viewHolder = new ViewHolder();
                        viewHolder.icon = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvUserIcon"));
                        viewHolder.typeIcon = (ImageView) view.findViewById(ResourcesUtil.getId("gcIvTypeIcon"));
                        viewHolder.content = (TextView) view.findViewById(ResourcesUtil.getId("gcTvTitle"));
                        view.setTag(viewHolder);
                    }
                    // A new listener is built on every bind so that it captures this row's
                    // movement; a recycled row therefore never opens the previous row's game.
                    View.OnClickListener click = null;
                    if (mContentClickable) {
                        click = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, GameHomeActivity.class);
                                intent.putExtra("gameId", movement.getGameId());
                                mContext.startActivity(intent);
                            }
                        };
                    }
                    viewHolder.content.setText(Util.getLinkString(mContext, movement.getMessage(), click));
                    // LinkMovementMethod lets clickable spans inside the text receive touches;
                    // without it the link text would not react to taps.
                    viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());

                    // Type icons are keyed as "DynamicType" plus the movement type; for example,
                    // type 2 reads the sCategory entry "DynamicType2".
                    getTypeIcon(movement, viewHolder.typeIcon);
                    if (isShowIcon()) {
                        getIcon(movement, viewHolder.icon);
                        viewHolder.icon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.icon.setVisibility(View.GONE);
                    }
                    convertView = view;
                }
            } else {
                // A position at or beyond items.size() is the extra row counted for mHasNextPage;
                // it shows code 5 after a load error and code 4 otherwise.
                if (mLoadingDataError)
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 5);
                else
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 4);
            }
        } else {
            // With mShowHeader set, an empty list shows either the error item or the
            // gc_movement_empty_content string; without it, code 3 is shown.
            if (mShowHeader)
                if (mLoadingDataError)
                    convertView = Util.getTextItem(mContext, mInflater, (byte) 5);
                else
                    convertView = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_movement_empty_content"));
            else
                convertView = Util.getTextItem(mContext, mInflater, (byte) 3);
        }
        return convertView;
    }

    /**
     * Uses the category's blob when it already has one; otherwise the image view is left as is and
     * Category.getCategoryIcon is asked for the icon, with this adapter handed along. A type
     * missing from sCategory does nothing.
     */
    private void getTypeIcon(Movement items, ImageView icon) {
        Category cgType = CommunityActivity.sCategory.get("DynamicType" + items.getType());
        if (cgType != null) {
            if (cgType.getBlob() != null) {
                icon.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
            } else {
                Category.getCategoryIcon(mContext, this, cgType);
            }
        }
    }

    /**
     * Resolves the avatar in this order: the default image when the user id or picture URL is
     * empty, a live soft-cached bitmap keyed by URL, the stored user's profile blob, and finally a
     * profile request.
     */
    private void getIcon(Movement movement, ImageView icon) {
        if (movement == null || TextUtils.isEmpty(movement.getUserId()) || TextUtils.isEmpty(movement.getProfilePictureUrl())) {
            icon.setImageResource(Const.IMG_USER);
            return;
        }

        // The collector can clear a soft reference; a cleared entry is removed so the lookup falls
        // through to the database.
        if (mSoftBitmapCache.containsKey(movement.getProfilePictureUrl())) {
            if (mSoftBitmapCache.get(movement.getProfilePictureUrl()).get() != null) {
                icon.setImageBitmap(mSoftBitmapCache.get(movement.getProfilePictureUrl()).get());
                return;
            } else
                mSoftBitmapCache.remove(movement.getProfilePictureUrl());
        }
        // The default image is set before any lookup, so a recycled row does not keep another
        // user's avatar while loading.
        icon.setImageResource(Const.IMG_USER);
        // While isBusy() is true, only the default image is shown and no database read or request
        // is made.
        if (!isBusy()) {
            // try the local database first, otherwise request the profile
            User cacheUser = DBHelper.getHelper(mContext).getUserById(movement.getUserId());
            if (cacheUser != null && cacheUser.getProfileBlob() != null) {
                Bitmap mIcon = Util.getBitmapFromBytes(cacheUser.getProfileBlob());
                mSoftBitmapCache.put(movement.getProfilePictureUrl(), new SoftReference<Bitmap>(mIcon));
                icon.setImageBitmap(mIcon);
            } else if (cacheUser == null) {
                // Both request branches clear the cache first; they differ only in the final
                // argument, which is true when the user is not stored at all and false when the
                // user is stored without a profile blob.
                clearCache();
                User
                        .getUserProfiles(mContext, MovementListAdapter.this, new User(movement.getUserId(), movement.getProfilePictureUrl()), true);
            } else if (cacheUser.getProfileBlob() == null) {
                clearCache();
                User.getUserProfiles(mContext, MovementListAdapter.this, new User(movement.getUserId(), movement.getProfilePictureUrl()), false);
            }
        }
    }

    /**
     * Holds the row's child views so that rebinding does not repeat findViewById.
     */
    static final class ViewHolder {
        TextView content;
        ImageView icon;
        ImageView typeIcon;
    }

    public void setContentClickable(boolean contentClickable) {
        this.mContentClickable = contentClickable;
    }

    public boolean isContentClickable() {
        return mContentClickable;
    }

}
