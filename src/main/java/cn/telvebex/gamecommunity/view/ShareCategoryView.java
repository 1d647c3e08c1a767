/*
 * Pops up a dialog listing share targets fetched from the server and routes a tap either to
 * ShareCreateActivity or to a ShareLoginView dialog. initView inflates the layout, binds
 * mClientMenus to the adapter and starts the fetch. showAsDialog must come after initView, since
 * it shows shareView; it also creates mDialog, which every item tap dismisses. initData sets the
 * game fields that a tap later puts into the intent or passes on.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.ShareCreateActivity;
import cn.telvebex.gamecommunity.adapter.ShareCategoryAdapter;
import cn.telvebex.gamecommunity.resource.ClientMenu;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享类别选择
 */
public class ShareCategoryView {

	private Context mContext;
	private List<ClientMenu> mClientMenus = new ArrayList<ClientMenu>();
	private ShareCategoryAdapter mAdapterShare;
	/**
	 * Set for the duration of getClientMenu's request; fetchData skips a new request while it is
	 * true.
	 */
	private boolean mIsFetchingData = false;
	private String mGameId;// 游戏id
	private String mGameName; // 游戏名称
	private String mGameDetailUrl; // 游戏详情地址
	private ListView mLvShare;
	private View shareView;
	private Dialog mDialog;// 弹出框
	private ShareLoginView shareDialog;

	public ShareCategoryView(Context context) {
		mContext = context;
	}

	/**
	 * 初始化布局.
	 */
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shareView = inflater.inflate(ResourcesUtil.getLayout("gc_dialog_share_category"), null);
		mLvShare = (ListView) shareView.findViewById(ResourcesUtil.getId("gcLvShareCategory"));
		mAdapterShare = new ShareCategoryAdapter(mContext);
		mAdapterShare.setItems(mClientMenus);
		mLvShare.setAdapter(mAdapterShare);
		mLvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClientMenu clientMenu = (ClientMenu) parent.getItemAtPosition(position);
				if (clientMenu != null) {
					// Only the request path "ShareCreateActivity" opens the local create screen;
					// any other item is handled as a third-party target keyed by its menu key.
					if ("ShareCreateActivity".equals(clientMenu.getRequestPath())) {// 跳转到分享创建页面
						mDialog.dismiss();
						// With no game id the screen opens without extras. Otherwise id, name and
						// detail URL are passed, and name or URL can be null if only the
						// one-argument initData ran.
						if (TextUtils.isEmpty(mGameId)) {
							mContext.startActivity(new Intent(mContext, ShareCreateActivity.class));
						} else {
							Intent intentShare = new Intent(mContext, ShareCreateActivity.class);
							intentShare.putExtra("gameId", mGameId);
							intentShare.putExtra("gameName", mGameName);
							intentShare.putExtra("gameUrl", mGameDetailUrl);
							mContext.startActivity(intentShare);
						}
					} else {// 第三方分享
						mDialog.dismiss();
						shareDialog = new ShareLoginView(mContext);
						// Passes the game id, the item's menu key and its prompt-dialog value.
						shareDialog.initView(mGameId, clientMenu.getMenuKey(), clientMenu.getPromptDialog());
						shareDialog.showAsDialog(mContext);
					}
				}
			}
		});
		fetchData();
	}

	/**
	 * 获取分享类别列表.
	 */
	private void getClientMenu() {

		mIsFetchingData = true;
		ClientMenu.getClientMenuCategory(new ClientMenu.MenuCategoryCallback() {
			@Override
			public void onFailure(String exceptionMessage) {
				mIsFetchingData = false;
				Util.showMessage(mContext, exceptionMessage);
				// On failure the list is emptied, so no old targets stay on screen.
				mClientMenus.clear();
				mAdapterShare.setShowHeader(true);
				mAdapterShare.notifyDataChanged(true);
			}

			@Override
			public void onSuccess(List<ClientMenu> clientMenus) {
				mIsFetchingData = false;
				// The list is replaced rather than added to, so repeated fetches never duplicate
				// entries.
				mClientMenus.clear();
				mClientMenus.addAll(clientMenus);
				mAdapterShare.setShowHeader(true);
				mAdapterShare.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 初始化数据.
	 * 
	 * @param gameId
	 *            游戏id
	 * @param gameName
	 *            游戏名称
	 * @param gameDetailUrl
	 *            游戏详情地址
	 */
	public void initData(String gameId, String gameName, String gameDetailUrl) {
		mGameId = gameId;
		mGameName = gameName;
		mGameDetailUrl = gameDetailUrl;
	}

	/**
	 * 初始化数据.
	 * 
	 * @param currentGameId
	 *            游戏id
	 */
	public void initData(String currentGameId) {
		mGameId = currentGameId;
	}

	private void fetchData() {
		if (!mIsFetchingData) {
			// The header is hidden while loading; both callbacks show it again.
			mClientMenus.clear();
			mAdapterShare.setShowHeader(false);
			mAdapterShare.notifyDataSetChanged();
			getClientMenu();
		}
	}

	/**
	 * 以Dialog的形式显示
	 * 
	 * @param context
	 *            用于创建Dialog的上下文
	 */
	public void showAsDialog(Context context) {
		// A new Dialog is made on each call, using the context passed here rather than the one
		// from the constructor.
		mDialog = new Dialog(context, ResourcesUtil.getStyle("dialog"));
		mDialog.setContentView(shareView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

}
