/*
 * Abstract BaseAdapter base that holds the state its subclasses read in getCount and getView: the
 * header, next-page and error flags, the context, the inflater and an optional activity.
 * notifyDataSetChanged clears the error flag, while notifyDataChanged sets it to a given value, so
 * a failed load must be reported through the latter. getUserIcon finds avatars first in a static
 * soft-reference bitmap cache shared by every adapter instance, then in database blobs, then
 * through User.getUserProfiles. The busy flag stops lookups beyond memory. The refreshIcons
 * overloads do nothing here, and subclasses may override them.
 */
package cn.telvebex.gamecommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 适配器基类
 */
public abstract class BaseListAdapter extends BaseAdapter {

    /**
     * When true, getUserIcon stops after showing the placeholder and does no database or network
     * lookup.
     */
    private boolean mBusy = false;

    /**
     * setShowHeader clears this list, and setNoProfileUsers replaces it with the caller's own list
     * rather than a copy.
     */
    private List<String> mNoProfileUsers = new ArrayList<String>();

    protected boolean mShowHeader = false;

    protected boolean mHasNextPage;

    protected boolean mLoadingDataError = false;

    protected Context mContext;

    protected LayoutInflater mInflater;

    protected BaseActivity mActivity;

    /**
     * Keyed by profile picture URL. Because the map is static, every adapter shares it, and
     * release empties it for all of them. The garbage collector may clear the soft references
     * under memory pressure.
     */
    protected static Map<String, SoftReference<Bitmap>> mSoftBitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 设置初始化数据
     */
    public BaseListAdapter(Context context) {
        // This constructor leaves mActivity null.
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BaseListAdapter(BaseActivity context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActivity = context;
    }

    /**
     * Changing the header mode also clears the no-profile user list.
     */
    public void setShowHeader(boolean isShowHeader) {
        mNoProfileUsers.clear();
        this.mShowHeader = isShowHeader;
    }

    public boolean isShowHeader() {
        return this.mShowHeader;
    }

    public void setHasNextPage(boolean hasNextPage) {
        mHasNextPage = hasNextPage;
    }

    public boolean isHasNextPage() {
        return mHasNextPage;
    }

    public void setLoadingDataError(boolean error) {
        mLoadingDataError = error;
    }

    public boolean isLoadingDataError() {
        return mLoadingDataError;
    }

    @Override
    public void notifyDataSetChanged() {
        // Any redraw through this method resets the error flag, so error rows disappear on the
        // next draw.
        mLoadingDataError = false;
        super.notifyDataSetChanged();
    }

    /**
     * Passing true redraws the list with the error rows shown.
     */
    public void notifyDataChanged(boolean isError) {
        mLoadingDataError = isError;
        super.notifyDataSetChanged();
    }

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    public BaseActivity getActivity() {
        return this.mActivity;
    }

    /**
     * 刷新用户头像
     */
    public void refreshIcons(User user) {
    }

    /**
     * 刷新游戏图标
     */
    public void refreshIcons(Game game) {
    }

    /**
     * 刷新成绩大师图标
     */
    public void refreshIcons(Achievement achievement) {
    }

    /**
     * 刷新成绩等级图标
     */
    public void refreshIcons(Category category) {
    }

    /**
     * Returns without changes if the user, the user id or the picture URL is empty. Otherwise it
     * tries memory, then the database, then the network.
     */
    public void getUserIcon(User user, ImageView iv) {
        if (user == null || TextUtils.isEmpty(user.getUserId())
                || TextUtils.isEmpty(user.getProfilePictureUrl()))
            return;
        Bitmap resBitmap;
        if (mSoftBitmapCache.containsKey(user.getProfilePictureUrl())) {
            // A soft reference whose bitmap has been collected is removed, and the lookup
            // continues past the cache.
            if (mSoftBitmapCache.get(user.getProfilePictureUrl()).get() != null) {
                iv.setImageBitmap(mSoftBitmapCache.get(
                        user.getProfilePictureUrl()).get());
                return;
            } else
                mSoftBitmapCache.remove(user.getProfilePictureUrl());
        }
        // The placeholder is set before the slower lookups, so a recycled ImageView does not keep
        // another user's avatar.
        iv.setImageResource(Const.IMG_USER);
        if (isBusy()) return;
        User cacheUser = DBHelper.getHelper(mContext).getUserById(
                user.getUserId());
        // A stored blob is decoded, cached under the URL and shown right away.
        if (cacheUser != null && cacheUser.getProfileBlob() != null) {// 1.取用户头像
            resBitmap = Util.getBitmapFromBytes(cacheUser.getProfileBlob());
            mSoftBitmapCache.put(user.getProfilePictureUrl(),
                    new SoftReference<Bitmap>(resBitmap));
            iv.setImageBitmap(resBitmap);
        } else if (cacheUser == null) { // 2.查询数据库中没有用户信息，则按用户id请求头像和信息
            // Before each network request the memory cache is trimmed if it has grown too large.
            // The boolean passed to getUserProfiles is true when the database has no record for
            // the user and false when the record exists but has no picture blob.
            clearCache();
            User.getUserProfiles(mContext, this, user, true);
        } else if (cacheUser.getProfileBlob() == null) {
            clearCache();
            User.getUserProfiles(mContext, this, user, false); // 数据库没有头像Blob，去网络获取
        }
    }

    /**
     * Releases the cache only when it holds more than 50 entries. For example, 51 entries triggers
     * a release and 50 does nothing.
     */
    public void clearCache() {
        if (mSoftBitmapCache.size() > 50)
            release();
    }

    public void release() {
        for (Map.Entry<String, SoftReference<Bitmap>> entry : mSoftBitmapCache
                .entrySet()) {
            if (null != entry.getValue()) {
                Bitmap cgBitmap = entry.getValue().get();
                if (cgBitmap != null && cgBitmap.isRecycled()) {
                    cgBitmap.recycle();
                }
            }
        }
        // Empties the cache shared by all adapters. System.gc is only a request to the runtime.
        mSoftBitmapCache.clear();
        // 释放内存
        System.gc();
    }

    /**
     * 设置没有头像的用户
     */
    public void setNoProfileUsers(List<String> mNoProfileUsers) {
        this.mNoProfileUsers = mNoProfileUsers;
    }

    /**
     * 获取没有头像的用户
     */
    public List<String> getNoProfileUsers() {
        return mNoProfileUsers;
    }

    /**
     * 设置屏幕忙
     */
    public void setBusy(boolean busy) {
        mBusy = busy;
    }

    /**
     * 判断屏幕是否忙
     */
    public boolean isBusy() {
        return mBusy;
    }
}
