/*
 * Shows a friends list and a friend-application list in one ListView, with a two-tab TabView to
 * switch between them. A tab click sets mUserType and calls initListView, which binds the matching
 * adapter and then calls refresh. refresh either fills the friends list from the local DBHelper
 * cache or calls fetchData, which clears the list and requests page 1 through User. The callbacks
 * append each page and store its numbers in the inherited mCurrentPage and mPageCount, which both
 * tabs share. Scroll events feed getNextPage to load the next page. Friends from the server are
 * written to the local cache, but applications are kept only in memory.
 */
package cn.telvebex.gamecommunity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.MessageSendActivity;
import cn.telvebex.gamecommunity.activity.SearchUserConditionActivity;
import cn.telvebex.gamecommunity.activity.UserHomeActivity;
import cn.telvebex.gamecommunity.adapter.ApplyListAdapter;
import cn.telvebex.gamecommunity.adapter.UserListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.UserType;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class UserFriendView extends BaseView implements OnScrollListener {
    
    /**
     * Stays 0 until a tab is clicked, and while it is 0, refresh, fetchData and getNextPage do
     * nothing. Tab index 0 sets type 1 and tab index 1 sets type 2.
     */
    private int mUserType = 0;//当前分类（1：我的好友，2：好友申请）
    private List<User> mFriends = new ArrayList<User>();
    private List<User> mApplies = new ArrayList<User>();
    private ListView mLvFriends;
    private UserListAdapter mUserListAdapter;
    private ApplyListAdapter mApplyListAdapter;
    /**
     * Each flag is set when its request starts and cleared in both callbacks, so fetchData and
     * getNextPage skip a new request for that tab while it is true.
     */
    private boolean mIsFetchingFriends = false;//避免重复请求网络
    private boolean mIsFetchingApplies = false;//避免重复请求网络
    /**
     * Number of entries asked for per page by both getFriends and getFriendApplies.
     */
    private static final int PAGE_SIZE = 10;
    
    public UserFriendView(Context context) {
        super(context);
    }

    public UserFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up every child by id, so the layout must already be inflated. Both adapters are
     * created before the tab click that first uses them.
     */
    public void initView() {
        //添加好友
        Button btnAddFriend = (Button) findViewById(ResourcesUtil.getId("gcBtnFindFriend"));
        btnAddFriend.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SearchUserConditionActivity.class));
            }
        });
        
        mLvFriends = (ListView)findViewById(ResourcesUtil.getId("gcLvFriends"));
        mLvFriends.setOnScrollListener(this);
        // Rows have no actions until a tab sets them: initListView installs the friends handler
        // and clears it again for applications.
        mLvFriends.setOnItemClickListener(null);
        mLvFriends.setOnItemLongClickListener(null);
        mUserListAdapter = new UserListAdapter(mActivity);
        mApplyListAdapter = new ApplyListAdapter(mActivity);
        final TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        tabView.initView(
                new int[]{ResourcesUtil.getString("gc_friend_my"), ResourcesUtil.getString("gc_friend_applies")});
        tabView.setListener(0, new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                mUserType = 1;
                initListView();
            }
        });
        tabView.setListener(1, new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                mUserType = 2;
                initListView();
            }
        });
        // Tab 0 is selected only after both adapters and both listeners exist, because its
        // listener sets type 1 and calls initListView, which uses them.
        tabView.click(0);
    }
    
    /**
     *「我的好友」列表设置监听器
     */
    private void initListView(){
        // Each call replaces the item-click listener, so returning to the friends tab never stacks
        // handlers. The final refresh then loads whichever list is now bound.
        if(mUserType == 1){
            mUserListAdapter.setItems(mFriends);
            mLvFriends.setAdapter(mUserListAdapter);
            mLvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The row comes from the adapter, and the delete option later passes this same
                    // position to deleteFriend, which uses it as an index into mFriends.
                    final User user = (User)parent.getItemAtPosition(position);
                    if (user != null) {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                .setTitle(ResourcesUtil.getString("gc_friend_dialog_title"))
                                .setItems(ResourcesUtil.getArray("gc_array_friend_dialog"),
                                        new DialogInterface.OnClickListener() {
                                            
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                case 0:
                                                    // Whether the user joined the open game is derived
                                                    // from the level: a null or empty level means not
                                                    // joined, so only users with a level open
                                                    // UserHomeActivity.
                                                    user.setIsJoinOpenGame(!TextUtils.isEmpty(user.getLevel()));
                                                    if(!user.isJoinOpenGame()){
                                                        Util.showMessage(mContext, ResourcesUtil.getString("gc_friend_not_join"));
                                                    }else {
                                                        Intent intent =
                                                                new Intent(mActivity,
                                                                        UserHomeActivity.class);
                                                        // UserHomeActivity and MessageSendActivity both
                                                        // receive the friend as the userId and userName
                                                        // extras.
                                                        intent.putExtra("userId", user.getUserId());
                                                        intent.putExtra("userName", user.getName());
                                                        mActivity.startActivity(intent);
                                                    }
                                                    break;
                                                case 1:
                                                    //发送消息
                                                    Intent intentSendMessage =
                                                            new Intent(mContext, MessageSendActivity.class);
                                                    intentSendMessage.putExtra("userId", user.getUserId());
                                                    intentSendMessage.putExtra("userName", user.getName());
                                                    mContext.startActivity(intentSendMessage);
                                                    break;
                                                // Deletion goes through a confirmation whose text
                                                // formats the friend's name into
                                                // gc_friend_confirm_delete. The listener passed with
                                                // it is the only path here that calls deleteFriend.
                                                case 2:
                                                    //删除好友
                                                    Util.showConfirmDialog(
                                                            mActivity,
                                                            String.format(
                                                                    mActivity.getString(ResourcesUtil
                                                                            .getString("gc_friend_confirm_delete")),user.getName()),new OnClickListener(){

                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    deleteFriend(position);
                                                                }
                                                                
                                                            },null);
                                                    break;
                                                }
                                            }
                                        }).create();
                        alertDialog.show();
                    }
                }
            });
        }else if(mUserType == 2){
            //好友申请列表
            mLvFriends.setOnItemClickListener(null);
            // Applications get neither an item click nor a context menu. The friends adapter is
            // released once the list no longer shows it.
            mActivity.unregisterForContextMenu(mLvFriends);
            mApplyListAdapter.setItems(mApplies);
            mLvFriends.setAdapter(mApplyListAdapter);
            mUserListAdapter.release();
        }
        refresh();
    }
    

    private void getFriends(int pageIndex) {
        // The flag is set before the request starts, so a scroll event that arrives before the
        // reply cannot start a second request.
        mIsFetchingFriends = true;
        User.getFriends(null, pageIndex, PAGE_SIZE, new User.UserListCallback() {

            @Override
            public void onSuccess(List<User> friends, int pageCount,
                    int currentPage) {
                // The page numbers must be stored before saveUsers, which writes mCurrentPage and
                // mPageCount into the cached list status. These fields are shared with the
                // applications tab.
                UserFriendView.this.mPageCount = pageCount;
                UserFriendView.this.mCurrentPage = currentPage;
                mIsFetchingFriends = false;
                saveUsers(friends);
                // Pages are appended, not replaced, because fetchData clears mFriends before it
                // asks for page 1. For example, page 2 of 3 sets hasNextPage true (2 < 3), and
                // page 3 of 3 sets it false.
                mFriends.addAll(friends);
                mUserListAdapter.setShowHeader(true);
                mUserListAdapter.setHasNextPage(mCurrentPage < mPageCount);
                mUserListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(mActivity,exceptionMessage);
                // A failure keeps the rows already loaded and shows the header again. Clearing the
                // flag lets a later fetchData or getNextPage try again.
                mUserListAdapter.setShowHeader(true);
                mUserListAdapter.notifyDataChanged(true);
                mIsFetchingFriends = false;
            }
        });
    }
    
    /**
     * 获取好友申请列表
     * 
     * @param pageIndex
     */
    private void getFriendApplies(int pageIndex){
        // Works like getFriends but keeps the results only in memory. Comparing mCurrentPage with
        // the callback's pageCount is the same as comparing with mPageCount, which was just set to
        // that value.
        mIsFetchingApplies = true;
        User.getFriendApplyList(pageIndex, PAGE_SIZE, new User.UserListCallback() {

            @Override
            public void onSuccess(List<User> users, int pageCount, int currentPage) {
                mPageCount = pageCount;
                mCurrentPage = currentPage;
                mIsFetchingApplies = false;
                mApplies.addAll(users);
                mApplyListAdapter.setShowHeader(true);
                mApplyListAdapter.setHasNextPage(mCurrentPage < pageCount);
                mApplyListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(mActivity,exceptionMessage);
                mApplyListAdapter.setShowHeader(true);
                mApplyListAdapter.notifyDataChanged(true);
                mIsFetchingApplies = false;
            }
        });
    }
    
    /**
     * 删除好友
     * 
     * @param position
     */
    private void deleteFriend(final int position){
        // position is the clicked row index and is used directly as an index into mFriends, both
        // here and on success. An index outside mFriends throws before any request is made.
        final User item = mFriends.get(position);
        if (item != null) {
            mActivity.showProgressDialog(ResourcesUtil.getString("gc_deleting"));
            User.deleteFriend(item.getUserId(), new User.DeleteFriendCallback() {

                @Override
                public void onSuccess() {
                    // The captured position is removed, so mFriends must not change between the
                    // click and the reply. The cached copy is deleted by the friend's user id.
                    mFriends.remove(position);
                    DBHelper.getHelper(mActivity).deleteUsers(item.getUserId());
                    mUserListAdapter.notifyDataSetChanged();
                    mActivity.closeProgressDialog();
                }

                @Override
                public void onFailure(String exceptionMessage) {
                    Util.showMessage(mActivity, exceptionMessage);
                    mActivity.closeProgressDialog();
                }
            });
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Covers a list too short to scroll, where every row is visible. It needs more than one
        // row and applies only to the friends tab. For example, with 5 rows all visible, visible 5
        // equals total 5, so getNextPage runs with last visible position 4.
        if (visibleItemCount == totalItemCount && totalItemCount > 1
                && mUserType == 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // While the user drags or flings, the friends adapter is marked busy. Idle clears the flag
        // and redraws the rows.
        case OnScrollListener.SCROLL_STATE_FLING:
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            if(mUserType == 1){
                mUserListAdapter.setBusy(true);
            }
            break;
        case OnScrollListener.SCROLL_STATE_IDLE:
            if(mUserType == 1){
                mUserListAdapter.setBusy(false);
                mUserListAdapter.notifyDataSetChanged();
            }
            // When scrolling stops on either tab, the last visible row is recorded, and
            // getNextPage decides whether it is the bottom of the list.
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        }
    }

    @Override
    public void getNextPage() {
        // Requests page mCurrentPage + 1 only when all of these hold: more pages exist, no request
        // for the same tab is running, a position is recorded (-1 is ListView's invalid position),
        // that position is the adapter's last row, and the list is not empty. For example, page 1
        // of 3 with 11 adapter rows and last visible position 10 requests page 2.
        if (mCurrentPage < mPageCount) {
            if(mUserType == 1){
                if (!mIsFetchingFriends && mUserListAdapter != null
                        && mPosition != -1
                        && mPosition == mUserListAdapter.getCount() - 1
                        && mFriends.size() > 0) {
                    getFriends(mCurrentPage + 1);
                }
            }else if(mUserType == 2){
                if (!mIsFetchingApplies && mApplyListAdapter != null
                        && mPosition != -1
                        && mPosition == mApplyListAdapter.getCount() - 1
                        && mApplies.size() > 0) {
                    getFriendApplies(mCurrentPage + 1);
                }
            }
        }
    }
    
    /**
     * 保存「我的好友」好友信息
     * 
     * @param users
     */
    private void saveUsers(List<User> users){
        // Saves the list status under the friends filter key, using the page numbers getFriends
        // has just set. refresh passes the same key to getStatus before it shows cached friends.
        DBHelper.getHelper(mActivity).saveListStatus(UserType.getFilterKey(1), mCurrentPage,
                mPageCount);
        for (User user : users) {
            user.setIsMyFriend(true);
            // Each saved user is flagged as a friend, and the value returned by saveUser becomes
            // the user's id.
            user.setId(DBHelper.getHelper(mActivity).saveUser(user));
        }
    }

    @Override
    public void refresh() {
        // The friends tab prefers the cache: when the cache holds users, getStatus is called with
        // the friends key and no request is made. An empty cache falls through to fetchData.
        // Applications always go to the network.
        if(mUserType == 1){
            mFriends.clear();
            List<User> cacheUsers = DBHelper.getHelper(mActivity).getUsers(1);
            if (cacheUsers != null && !cacheUsers.isEmpty()) {
                getStatus(mActivity, UserType.getFilterKey(1));
                mFriends.addAll(cacheUsers);
                mUserListAdapter.setShowHeader(true);
                mUserListAdapter.setHasNextPage(mCurrentPage < mPageCount);
                mUserListAdapter.notifyDataSetChanged();
            } else {
                fetchData();
            }
        }else if(mUserType == 2){
            fetchData();
        }
    }

    @Override
    public void fetchData() {
        if(mUserType == 1){
            // A running friends request makes this a no-op. Otherwise the cached friends and their
            // list status are deleted first, so refresh does not serve the old cache. The header
            // stays hidden until page 1 returns.
            if (!mIsFetchingFriends) {
                DBHelper.getHelper(mActivity).deleteUsers(1);
                DBHelper.getHelper(mActivity).deleteListStatus(UserType.getFilterKey(1));
                mFriends.clear();
                mUserListAdapter.setShowHeader(false);
                mUserListAdapter.notifyDataSetChanged();
                getFriends(1);
            }
        }else if(mUserType == 2){
            if (!mIsFetchingApplies) {
                mApplies.clear();
                mApplyListAdapter.setShowHeader(false);
                mApplyListAdapter.notifyDataSetChanged();
                getFriendApplies(1);
            }
        }
    }

    @Override
    public void release() {
        // Empties the in-memory lists and releases both adapters. The friends cached in the
        // database are left in place.
        mFriends.clear();
        mApplies.clear();
        mApplyListAdapter.release();
        mUserListAdapter.release();
    }

}
