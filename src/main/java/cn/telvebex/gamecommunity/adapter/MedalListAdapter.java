/*
 * Binds a list of Achievement entries to rows that show a medal icon, a title and a description.
 * When mIsShowUnlocked is set and an achievement is unlocked, the row also shows an underlined
 * link; tapping it calls User.setTitle with a progress dialog, and on success it stores the
 * achievement's title on the current user. Icons are resolved in order: the item's own blob, then
 * the database copy, then a fetch through Achievement.getAchievemetnIcon. Locked achievements are
 * drawn with a bitmap changed by Util.getUnloadedBitmap. refreshIcons writes a fetched blob back
 * into the matching list item, so the next bind can decode it.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 成就列表数据适配器
 */
public class MedalListAdapter extends BaseListAdapter {

    /**
     * 成就列表数据.
     */
    private List<Achievement> items;

    /**
     * Controls whether unlocked achievements show the set-title link in getView.
     */
    private boolean mIsShowUnlocked;

    public MedalListAdapter(Context context) {
        super(context);
    }

    /**
     * The set-title click handler uses mActivity to show and close its progress dialog.
     */
    public MedalListAdapter(BaseActivity context) {
        super(context);
    }

    /**
     * 获取成就列表数据.
     *
     * @return List<Achievement>
     */
    public List<Achievement> getItems() {
        return items;
    }

    /**
     * 设置成就列表数据.
     *
     * @param items
     */
    public void setItems(List<Achievement> items) {
        this.items = items;
    }

    /**
     * 设置成就是否显示已解锁项
     *
     * @param isShowUnlocked
     */
    public void setIsShowUnlocked(boolean isShowUnlocked) {
        this.mIsShowUnlocked = isShowUnlocked;
    }

    /**
     * 判断成就是不是显示解锁项
     *
     * @return boolean 是否显示已解锁项
     */
    public boolean isIsShowUnlocked() {
        return mIsShowUnlocked;
    }

    /**
     * A null or empty list still counts as one row, which holds the empty-state text.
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
        if (items != null && position > -1 && position < items.size()) {
            obj = items.get(position);
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        long itemId = -1;
        if (items != null && position > -1 && position < items.size()) {
            Achievement achievement = items.get(position);
            // Achievement ids must be numeric strings, such as "1024" becoming 1024; otherwise
            // Long.parseLong throws NumberFormatException, which is not caught here.
            itemId = Long.parseLong(achievement.getAchievementId());
        }

        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if ((items != null && items.size() != 0)) {
            int count = items.size();
            if (position < count) {
                final Achievement achievement = items.get(position);
                if (null == achievement) {
                    view = Util.getTextItem(mContext, mInflater, (byte) 1);
                } else {
                    ViewHolder holder = null;
                    // A recycled view is reused only when it carries a ViewHolder tag; otherwise
                    // the medal layout is inflated.
                    if (convertView == null || convertView.getTag() == null) {
                        view = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_medal"), null);

                        holder = new ViewHolder();
                        holder.imgIcon = (ImageView) view.findViewById(ResourcesUtil.getId("achievement_icon"));
                        holder.tvName = (TextView) view.findViewById(ResourcesUtil.getId("achievement_name"));
                        holder.tvDescription = (TextView) view.findViewById(ResourcesUtil.getId("achievement_description"));
                        holder.tvSetTitle = (TextView) view.findViewById(ResourcesUtil.getId("gc_text1"));

                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = (ViewHolder) view.getTag();
                    }

                    holder.tvName.setText(achievement.getTitle());
                    holder.tvDescription.setText(achievement.getDescription());
                    // The link appears only when both the achievement is unlocked and the adapter
                    // shows unlocked items; in every other case it is hidden.
                    if (achievement.isUnlocked() && mIsShowUnlocked) {
                        holder.tvSetTitle.setVisibility(View.VISIBLE);
                        // The set-title string is wrapped in a u tag and parsed with
                        // Html.fromHtml, so it is drawn underlined.
                        holder.tvSetTitle.setText(Html.fromHtml("<u>" + mContext.getString(ResourcesUtil.getString("gc_achievement_set_title")) + "</u>"));
                    } else {
                        holder.tvSetTitle.setVisibility(View.GONE);
                    }

                    getIcon(achievement, holder.imgIcon);

                    // The listener is set on every bind, even while the link is hidden, and
                    // captures this row's achievement.
                    holder.tvSetTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog opens before the request, and both callbacks close it
                            // after showing the returned message.
                            mActivity.showProgressDialog(ResourcesUtil.getString("gc_processing"));
                            User.setTitle(achievement.getAchievementId(), new User.SetTitleCallback() {

                                @Override
                                public void onSuccess(String result) {
                                    Util.showMessage(mContext, result);
                                    mActivity.closeProgressDialog();
                                    // The local current user's title changes only after the server
                                    // reports success.
                                    GameCommunityMain.getInstance().getCurrentUser().setUserTitle(achievement.getTitle());
                                }

                                @Override
                                public void onFailure(String ex) {
                                    Util.showMessage(mContext, ex);
                                    mActivity.closeProgressDialog();
                                }
                            });
                        }
                    });
                }
            } else if (mLoadingDataError) {
                // A position past the end of a non-empty list gets code 5 on a loading error, and
                // code 4 otherwise.
                view = Util.getTextItem(mContext, mInflater, (byte) 5);
            } else {
                view = Util.getTextItem(mContext, mInflater, (byte) 4);
            }
        } else if (mShowHeader) {
            if (mLoadingDataError) {
                view = Util.getTextItem(mContext, mInflater, (byte) 5);
            } else {
                // This empty state uses the gc_medal_empty_content string instead of a numeric
                // code.
                view = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_medal_empty_content"));
            }
        } else {
            // Without mShowHeader, an empty list shows text item code 3.
            view = Util.getTextItem(mContext, mInflater, (byte) 3);
        }

        return view;
    }

    /**
     * With a blob on the item, the icon is decoded at once. Otherwise the default medal image is
     * set first, and while the adapter is not busy and an icon URL exists, the database is
     * consulted and may trigger a fetch.
     */
    private void getIcon(Achievement achievement, ImageView iconImageView) {
        if (null != achievement) {
            if (achievement.getIconBlob() != null) {
                Bitmap bmp = Util.getBitmapFromBytes(achievement.getIconBlob());
                if (!achievement.isUnlocked()) {
                    bmp = Util.getUnloadedBitmap(bmp, true);
                }
                iconImageView.setImageBitmap(bmp);
            } else {
                iconImageView.setImageResource(Const.IMG_MEDAL);
                // While isBusy() is true, or without an icon URL, only the default image is shown
                // and no lookup is made.
                if (!isBusy() && !TextUtils.isEmpty(achievement.getIconUrl())) {
                    Achievement match = DBHelper.getHelper(mContext).getAchievementById(
                            achievement.getAchievementId());
                    if (match != null && match.getIconBlob() != null) {
                        // The database blob is copied onto the list item, so the next bind takes
                        // the first branch without touching the database.
                        achievement.setIconBlob(match.getIconBlob());

                        Bitmap bmp = Util.getBitmapFromBytes(match.getIconBlob());
                        if (!achievement.isUnlocked()) {
                            bmp = Util.getUnloadedBitmap(bmp, true);
                        }
                        iconImageView.setImageBitmap(bmp);
                    } else if (match == null) {
                        // With no database row, the type is set to 1 and the fetch is started with
                        // true; a row that has no blob triggers the same call with false.
                        achievement.setType(1);
                        Achievement.getAchievemetnIcon(mContext, this, achievement, true);
                    } else {
                        if (match.getIconBlob() == null) {
                            achievement.setType(1);
                            Achievement.getAchievemetnIcon(mContext, this, achievement, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first item with the same achievement id gets the new blob; entries that are null,
     * or have a null id, are skipped.
     */
    @Override
    public void refreshIcons(Achievement achievement) {
        if (null != achievement && achievement.getAchievementId() != null && items != null
                && !items.isEmpty()) {
            for (Achievement tmp : items) {
                if (tmp != null && achievement.getAchievementId().equals(tmp.getAchievementId())) {
                    tmp.setIconBlob(achievement.getIconBlob());
                    break;
                }
            }
        }
    }

    /**
     * 缓存view以优化listview rendering.
     */
    static final class ViewHolder {
        private ImageView imgIcon;
        private TextView tvName;
        private TextView tvDescription;
        private TextView tvSetTitle;
    }
}
