/*
 * Binds a list of Game objects to list rows, choosing what the two info lines show from the code
 * set by setGameType, and adds one extra trailing row when mHasNextPage is set. With no items, a
 * single placeholder row is shown instead. Icons come from the byte blob already on the Game;
 * otherwise a default image is shown and, unless the adapter is busy, the icon is fetched by URL
 * or through a DBHelper lookup and Game.getGameIcon, which receives this adapter. refreshIcons
 * copies a received blob into items with the same game id. Tapping a row opens the details URL for
 * type 8 and an action dialog for every other type.
 */
package cn.telvebex.gamecommunity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.GameHomeActivity;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.ShareCategoryView;

import java.util.List;

public class GameListAdapter extends BaseListAdapter {

	private List<Game> items; // 数据源
	/**
	 * Read on every bind and on every click: it picks the info-line layout in getView, and the
	 * value 8 sends a tap straight to the details URL. Any value outside 1 to 8, including the
	 * default 0, leaves both info views as they were.
	 */
	private int mGameType;

	public GameListAdapter(Context context) {
		super(context);
	}

	public GameListAdapter(BaseActivity activity) {
		super(activity);
	}

	public List<Game> getItems() {
		return items;
	}

	public void setItems(List<Game> items) {
		this.items = items;
	}

	public void setGameType(int gametype) {
		this.mGameType = gametype;
	}

	public int getGameType() {
		return this.mGameType;
	}

	@Override
	public int getCount() {
		// Example: 10 items with mHasNextPage set gives 11 rows, and the last row is the footer; 0
		// items or a null list gives 1 placeholder row.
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
		// Returns null for the footer or placeholder position, for example position 10 when the
		// list holds 10 items.
		if (items != null && position > -1 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Footer, placeholder and null entries all report -1 because there is no Game to read an
		// id from.
		if (items != null && position > -1 && position < items.size() && items.get(position) != null) {
			return items.get(position).getId(); // 使用ID功能
		}
		return -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// This is the one row getCount reports for an empty list; what it shows depends on
		// mShowHeader and mLoadingDataError.
		if (items == null || items.size() == 0) {
			if (mShowHeader) {
				if (mLoadingDataError) {
					itemView = Util.getTextItem(mContext, mInflater, (byte) 5);
				} else {
					itemView = Util.getTextItem(mContext, mInflater, ResourcesUtil.getString("gc_game_empty_content"));
				}
			} else { // 以内嵌的形式显示，不加上头部“正在加载，请稍后。。。”或“请求出错，点击重新请求”
				itemView = Util.getTextItem(mContext, mInflater, (byte) 3);
			}
		} else {
			final int count = items.size();
			Log.i("Test", "Game.count" + count + "ListView.position" + position);
			// Only position == count can fail this test, and that row exists only when
			// mHasNextPage added it in getCount.
			if (position < count) {
				final Game game = items.get(position); // 正常数据项
				if (game == null) {
					itemView = Util.getTextItem(mContext, mInflater, (byte) 1);
				} else {
					ViewHolder viewHolder = null;
					// A convertView without a tag is never reused, so only views that already
					// carry a ViewHolder are recycled.
					if (convertView == null || convertView.getTag() == null) {
						convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_game"), null);
						viewHolder = new ViewHolder();
						viewHolder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvGameIcon"));
						viewHolder.name = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvGameName"));
						viewHolder.info1 = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvGameInfo1"));
						viewHolder.info2 = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvGameInfo2"));
						viewHolder.download = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvDownload"));
						viewHolder.share = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvShare"));
						viewHolder.level = (RatingBar) convertView.findViewById(ResourcesUtil.getId("gcRbGameLevel"));
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					viewHolder.name.setText(game.getGameName());
					getIcon(game, viewHolder.icon);
					// Only case 7 changes the rating bar's visibility, and only case 8 calls
					// setSingleLine; no other branch changes either one on a recycled view.
					switch (mGameType) {
					case 1:
						// Two format strings are joined first, so the combined pattern is filled
						// in order with the user count and then the share count.
						String aStr = new StringBuilder(mContext.getString(ResourcesUtil.getString("gc_game_user_num"))).append(
								mContext.getString(ResourcesUtil.getString("gc_game_user_num_share"))).toString();
						viewHolder.info1.setText(String.format(aStr, game.getUserNum(), game.getShareNum()));
						viewHolder.info2.setText(game.getShareReason());
						break;
					case 2:
						viewHolder.info1.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_share_num"), game
								.getShareNum())));
						viewHolder.info2.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_friend_num")), game
								.getUserNum()));

						break;
					case 3:
					case 4:
						viewHolder.info1.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_share_num"), game
								.getShareNum())));
						viewHolder.info2.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_user_num")), game
								.getUserNum()));
						break;
					case 5:
						viewHolder.info1.setText(game.getCPName());
						viewHolder.info2.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_online_date")),
								Util.getShortDate(game.getLastOnlineDate())));
						break;
					case 6:
						viewHolder.info1.setText(game.getGameType());
						viewHolder.info2.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_user_num")), game
								.getUserNum()));
						break;
					case 7:
						viewHolder.info1.setText(game.getCPName());
						viewHolder.info2.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_user_num")), game
								.getUserNum()));
						viewHolder.level.setVisibility(View.VISIBLE);
						viewHolder.level.setRating(game.getRank());
						break;
					case 8:
						viewHolder.info1.setText(game.getGameType());
						viewHolder.info2.setText(game.getGameDesc());
						viewHolder.info2.setSingleLine(true);
						break;
					default:
						break;
					}
					itemView = convertView;
					// A new listener is set on every bind, so a recycled view always acts on the
					// Game for its current position.
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (game != null) {
								if (8 == mGameType) {
									if (TextUtils.isEmpty(game.getGameDetailsUrl())) {
										Util.showMessage(mContext, ResourcesUtil.getString("gc_game_no_detail_url"));
									} else {
										Util.openUrl(mContext, game.getGameDetailsUrl());
									}
								} else {
									Dialog dialog = new AlertDialog.Builder(mContext).setTitle(
											ResourcesUtil.getString("gc_friend_dialog_title")).setItems(ResourcesUtil.getArray("gc_array_game_dialog"),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// The value of which is the index of the tapped
													// entry in gc_array_game_dialog: 0 opens
													// GameHomeActivity with gameId and gameName extras,
													// 1 opens the details URL or shows a message if it
													// is empty, and 2 shows the share chooser.
													switch (which) {
													case 0:
														Intent intent = new Intent(mContext, GameHomeActivity.class);
														intent.putExtra("gameId", game.getGameId());
														intent.putExtra("gameName", game.getGameName());
														mContext.startActivity(intent);
														break;
													case 1:
														if (TextUtils.isEmpty(game.getGameDetailsUrl())) {
															Util.showMessage(mContext, ResourcesUtil.getString("gc_game_no_detail_url"));
														} else {
															Util.openUrl(mContext, game.getGameDetailsUrl());
														}
														break;
													case 2:
														ShareCategoryView view = new ShareCategoryView(mContext); // 分享到哪里
														view.initData(game.getGameId(), game.getGameName(), game.getGameDetailsUrl());
														view.initView();
														view.showAsDialog(mContext);
														break;
													}
												}
											}).create();
									dialog.show();
								}
							}
						}
					});
				}
			} else {
				if (mLoadingDataError) {
					itemView = Util.getTextItem(mContext, mInflater, (byte) 5);
				} else {
					itemView = Util.getTextItem(mContext, mInflater, (byte) 4);
				}
			}
		}
		return itemView;
	}

	/**
	 * Shows the icon for one row and may start loading it. A cached blob is decoded directly.
	 * Otherwise the default image is set first, so a recycled view never shows another game's icon
	 * while loading.
	 */
	private void getIcon(final Game game, final ImageView icon) {
		if (game == null) {
			return;
		}
		if (game.getGameIconBlob() != null) {
			icon.setImageBitmap(Util.getBitmapFromBytes(game.getGameIconBlob()));
		} else {
			icon.setImageResource(Const.IMG_GAME);
			// While the adapter is busy, only the default image is set. A later bind of the row
			// retries the fetch, because the blob is still null.
			if (!isBusy()) {
				if (TextUtils.isEmpty(game.getGameImgUrl())) { // 没有提供图标下载地址
					return;
				}
				// Without an id, the image is fetched directly. On success it gets rounded
				// corners, is stored as bytes on the Game, and the bitmap is recycled.
				// notifyDataSetChanged then rebinds the rows, and this row takes the blob branch.
				// A failure is ignored and the default image stays.
				if (TextUtils.isEmpty(game.getGameId())) { // 没有游戏ID时直接下载图标
					Util.getBitmap(game.getGameImgUrl(), new IHttpRsp() {
						@Override
						public void onSuccess(Object response) {
							Bitmap roundIcon = Util.getRoundedCornerBitmap(mContext, (Bitmap) response);
							game.setGameIconBlob(Util.getBytesFromBitmapRes(roundIcon));
							if (roundIcon != null && !roundIcon.isRecycled()) {
								roundIcon.recycle();
							}
							notifyDataSetChanged(); // 先不进缓存
						}

						@Override
						public void onFailure(String exception) {
						}
					});
				} else {
					// A stored blob is copied onto the Game, so later binds skip this lookup. A
					// missing database row leads to the getGameIcon call with true, and a row
					// without a blob to the call with false.
					Game temp = DBHelper.getHelper(mContext).getGameById(game.getGameId());
					if (temp != null && temp.getGameIconBlob() != null) {
						game.setGameIconBlob(temp.getGameIconBlob());
						icon.setImageBitmap(Util.getBitmapFromBytes(temp.getGameIconBlob()));
					} else if (temp == null) {
						Game.getGameIcon(mContext, this, game, true);
					} else if (temp.getGameIconBlob() == null) {
						Game.getGameIcon(mContext, this, game, false);
					}
				}
			}
		}
	}

	/**
	 * 将已下载的游戏图标填入同一游戏中尚无图标的item
	 * 
	 * @param game
	 */
	@Override
	public void refreshIcons(Game game) {
		// Fills in only items that have no blob yet and does not call notifyDataSetChanged.
		// game.getGameId() is called on every non-null item, so it must not be null.
		if (game == null || game.getGameIconBlob() == null) {
			return;
		}
		if (items == null || items.isEmpty()) {
			return;
		}
		for (Game item : items) {
			if (item == null) {
				continue;
			}
			if (game.getGameId().equals(item.getGameId())) {
				if (item.getGameIconBlob() == null) {
					item.setGameIconBlob(game.getGameIconBlob());
				}
			}
		}
	}

	/**
	 * Holds the row's child views, looked up once when the row is inflated and stored as the row's
	 * tag.
	 */
	static final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView info1;
		TextView info2;
		ImageView download;
		ImageView share;
		RatingBar level;
	}

}
