/*
 * Binds a list of UserGame entries to list rows showing the game name from gameInfo, the highest
 * score and the rank. It uses the same row count, footer and placeholder scheme as the game list.
 * Icons come from gameInfo's blob or from a DBHelper lookup; if neither has one, Game.getGameIcon
 * is given a new Game built from the id and image URL. Two refreshIcons overloads copy blobs into
 * matching items: the Game one fills the first match, and the UserGame one fills every match that
 * has no icon.
 */
package cn.telvebex.gamecommunity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.GameHomeActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.UserGame;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.ShareCategoryView;

import java.util.List;

public class GameOfUserAdapter extends BaseListAdapter {

	private List<UserGame> items; // 数据源

	public GameOfUserAdapter(Context context) {
		super(context);
	}

	public GameOfUserAdapter(Activity activity) {
		super(activity);
	}

	public List<UserGame> getItems() {
		return items;
	}

	public void setItems(List<UserGame> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Example: 5 items with mHasNextPage set gives 6 rows; an empty or null list gives 1
		// placeholder row.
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
		if (items != null && position > -1 && position < items.size() && items.get(position) != null) {
			return items.get(position).getId(); // 使用ID功能
		}
		return -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// This is the single placeholder row; its content depends on mShowHeader and
		// mLoadingDataError.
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
			// Positions at or past count can only be the footer that getCount added for
			// mHasNextPage.
			if (position < count) {
				final UserGame game = items.get(position); // 正常数据项
				if (game == null) {
					itemView = Util.getTextItem(mContext, mInflater, (byte) 1);
				} else {
					ViewHolder viewHolder = null;
					// Views without a ViewHolder tag are inflated fresh rather than reused.
					if (convertView == null || convertView.getTag() == null) {
						convertView = mInflater.inflate(ResourcesUtil.getLayout("gc_list_item_user_game"), null);
						viewHolder = new ViewHolder();
						viewHolder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getId("gcIvGameIcon"));
						viewHolder.name = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvGameName"));
						viewHolder.info = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvGameInfo"));
						viewHolder.remark = (TextView) convertView.findViewById(ResourcesUtil.getId("gcTvRemark"));
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					// gameInfo is read here without a null check, so each non-null entry must
					// carry a gameInfo to be bound.
					viewHolder.name.setText(game.gameInfo.getGameName());
					viewHolder.info.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_highest_score")), game
							.getHighestScore()));
					viewHolder.remark.setText(String.format(mContext.getString(ResourcesUtil.getString("gc_game_rank")), game.getRank()));
					itemView = convertView;
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (game != null && game.gameInfo != null) {
								Dialog dialog = new AlertDialog.Builder(mContext)
										.setTitle(ResourcesUtil.getString("gc_friend_dialog_title"))
										.setItems(ResourcesUtil.getArray("gc_array_usergame_dialog"),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// The indexes follow gc_array_usergame_dialog: 0
														// opens GameHomeActivity with gameId and gameName
														// extras, and 1 shows the share chooser. This menu
														// has no details-URL action.
														switch (which) {
														case 0:
															Intent intent = new Intent(mContext, GameHomeActivity.class);
															intent.putExtra("gameId", game.getGameId());
															intent.putExtra("gameName", game.gameInfo.getGameName());
															mContext.startActivity(intent);
															break;
														case 1:
															ShareCategoryView view = new ShareCategoryView(mContext); // 分享到哪里
															view.initData(game.getGameId(), game.gameInfo.getGameName(), game.gameInfo
																	.getGameDetailsUrl());
															view.initView();
															view.showAsDialog(mContext);
															break;
														}
													}
												}).create();
								dialog.show();
							}
						}
					});
					getIcon(game, viewHolder.icon);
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
	 * Shows the gameInfo blob if present; otherwise it sets the default image, and when the
	 * adapter is not busy it goes on to the database or a download.
	 */
	private void getIcon(UserGame userGame, ImageView icon) {
		if (userGame == null || userGame.gameInfo == null) {
			return;
		}
		if (userGame.gameInfo.getGameIconBlob() != null) {
			icon.setImageBitmap(Util.getBitmapFromBytes(userGame.gameInfo.getGameIconBlob()));
		} else {
			icon.setImageResource(Const.IMG_GAME);
			if (!isBusy()) {
				// A fetch needs both a game id and an image URL; without either, the default image
				// stays.
				if (TextUtils.isEmpty(userGame.getGameId()) || TextUtils.isEmpty(userGame.gameInfo.getGameImgUrl())) {
					return;
				}
				Game temp = DBHelper.getHelper(mContext).getGameById(userGame.getGameId());
				// The stored blob is shown but not copied into gameInfo, so each later bind of
				// this row repeats the database lookup.
				if (temp != null && temp.getGameIconBlob() != null) {
					icon.setImageBitmap(Util.getBitmapFromBytes(temp.getGameIconBlob()));
				} else if (temp == null) {
					// Only the id and image URL are handed over, in a new Game; gameInfo itself is
					// not passed. The boolean matches the missing-row case, and false below is
					// used for a row without a blob.
					Game.getGameIcon(mContext, this, new Game(userGame.getGameId(), userGame.gameInfo.getGameImgUrl()), true);
				} else if (temp.getGameIconBlob() == null) {
					Game.getGameIcon(mContext, this, new Game(userGame.getGameId(), userGame.gameInfo.getGameImgUrl()), false);
				}
			}
		}
	}

	/**
	 * 下载游戏图标后回调，将图标填入第一个同一游戏的item
	 * 
	 * @param game
	 */
	@Override
	public void refreshIcons(Game game) {
		if (game == null || game.getGameIconBlob() == null) {
			return;
		}
		if (items == null || items.isEmpty()) {
			return;
		}
		// Stops at the first matching id and overwrites any blob it holds. Example: items A, B, A
		// give the icon only to the first A.
		for (UserGame item : items) {
			if (item == null) {
				continue;
			}
			if (game.getGameId().equals(item.getGameId())) {
				item.gameInfo.setGameIconBlob(game.getGameIconBlob());
				return;
			}
		}
	}

	/**
	 * 用userGame中已有的图标填入同一游戏中尚无图标的item
	 * 
	 * @param userGame 其中gameInfo.GameIconBlob不为空
	 */
	public void refreshIcons(UserGame userGame) {
		// userGame.gameInfo is read before any check, so it must not be null. Every item with the
		// same game id and no icon gets the blob; items that are null or lack gameInfo are
		// skipped.
		if (userGame == null || userGame.gameInfo.getGameIconBlob() == null) {
			return;
		}
		if (items == null || items.isEmpty()) {
			return;
		}
		for (UserGame item : items) {
			if (item == null || item.gameInfo == null) {
				continue;
			}
			if (userGame.getGameId().equals(item.getGameId())) {
				if (item.gameInfo.getGameIconBlob() == null) {
					item.gameInfo.setGameIconBlob(userGame.gameInfo.getGameIconBlob());
				}
			}
		}
	}

	/**
	 * Caches the four child views of a row, stored as the row's tag for reuse.
	 */
	static final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView info;
		TextView remark;
	}

}
