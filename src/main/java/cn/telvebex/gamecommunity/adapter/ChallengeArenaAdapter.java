/*
 * Shows challenges as rows with a type icon and text that may contain links. It uses the same row
 * rules as the other adapters: one status row when the list is empty, plus a trailing row when
 * mHasNextPage is set. The type icon comes from CommunityActivity.sCategory, under a key built
 * from the challenge type. A stored icon blob is decoded directly, and otherwise
 * Category.getCategoryIcon is asked to fetch the icon. The only constructor takes a BaseActivity,
 * so mActivity is always set.
 */
package cn.telvebex.gamecommunity.adapter;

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

/*
 * 挑战竞技场适配器
 */
public class ChallengeArenaAdapter extends BaseListAdapter {

	private List<Challenge> items;

	public List<Challenge> getItems() {
		return items;
	}

	public void setItems(List<Challenge> items) {
		this.items = items;
	}

	public ChallengeArenaAdapter(BaseActivity context) {
		super(context);
	}

	/**
	 * For example, 0 challenges gives 1 row, and 5 challenges with mHasNextPage gives 6.
	 */
	public int getCount() {
		int count = 0;
		if (items != null)
			count = items.size();
		if (count == 0)
			count = 1;
		else if (mHasNextPage) count += 1;
		return count;
	}

	public Object getItem(int position) {
		if (items == null || position <= -1 || position >= items.size())
			return null;
		return items.get(position);
	}

	/**
	 * A challenge id that is not numeric is caught and reported as -1, the same value used for
	 * positions outside items.
	 */
	public long getItemId(int id) {
		long resId = -1;
		try {
			resId = (items == null || id <= -1 || id >= items.size()) ? -1 : Long.parseLong(items.get(id).getChallengeId());
		} catch (NumberFormatException e) {
		}
		return resId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The empty case returns early: with a header it shows the error item or the
		// empty-challenge message, and without a header it shows text item 3.
		if (items == null || items.size() == 0) {
			convertView = mShowHeader ? (mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater,
					ResourcesUtil.getString("gc_challenge_empty_content"))) : Util.getTextItem(mContext, mInflater, (byte) 3);
			return convertView;
		}

		int L = items.size();
		if (position < L) {
			Challenge challenge = items.get(position);
			if (challenge == null)
				convertView = Util.getTextItem(mContext, mInflater, (byte) 1);
			else {
				ViewHolder vh;
				// Only views tagged with a ViewHolder are reused. Any other view is replaced by a
				// newly inflated row.
				if (convertView == null || convertView.getTag() == null) {
					convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_challenge_arena"), null);
					vh = new ViewHolder();
					vh.iconType = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvTypeIcon"));
					vh.title = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvTitle"));
					vh.iconShow = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvShow"));

					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				getTypeIcon(challenge, vh.iconType);
				// The content is converted by Util.getLinkString before it is set, rather than set
				// as plain text.
				vh.title.setText(Util.getLinkString(mContext, challenge.getContent()));
			}
		} else {
			// Trailing row past the last challenge. It shows a different text item depending on
			// mLoadingDataError.
			convertView = mLoadingDataError ? Util.getTextItem(mContext, mInflater, (byte) 5) : Util.getTextItem(mContext, mInflater, (byte) 4);
		}
		return convertView;
	}

	/**
	 * Types above 1, other than 5, use the "ArenaType" prefix, and all others use
	 * "ChallengeTypeNew". For example, type 3 gives "ArenaType3", while types 1 and 5 give
	 * "ChallengeTypeNew1" and "ChallengeTypeNew5".
	 */
	private void getTypeIcon(Challenge challenge, ImageView iv) {
		Category cgType;
		if (challenge.getChallengeType() > 1 && challenge.getChallengeType() != 5) {
			cgType = CommunityActivity.sCategory.get("ArenaType" + challenge.getChallengeType());
		} else {
			cgType = CommunityActivity.sCategory.get("ChallengeTypeNew" + challenge.getChallengeType());
		}
		// If no category matches the key, the ImageView is left unchanged.
		if (cgType != null) {
			if (cgType.getBlob() != null) {// 2.取本地类型图标
				iv.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
			}
			else {// 3.去网络请求类型图标
				// This adapter is passed along with the category that has no stored blob.
				Category.getCategoryIcon(mContext, this, cgType);
			}
		}
	}

	/**
	 * Caches the row's child views once per inflated row, reused through the view tag.
	 */
	final static class ViewHolder {
		ImageView iconType;
		TextView title;
		ImageView iconShow;
	}
}
