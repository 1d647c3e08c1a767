/*
 * Re-runs the SDK's network check when a connectivity-change broadcast arrives, but only while
 * listening is switched on and the device reports a connection. Before each check, the SDK's
 * checked flag is cleared.
 */
package cn.telvebex.gamecommunity.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.utility.Util;

/**
 * 当监听网络时，网络改变后再次检查网络状态
 */
public class NetworkChangeReceiver extends BroadcastReceiver{
    
    /**
     * Starts false, so broadcasts are ignored until setListening(true) is called.
     */
    private boolean mListening = false;

    @Override
    public void onReceive( Context context , Intent intent ){
        String action = intent.getAction();
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")
                && mListening) {
            Util.log("Network", "network has changed,waiting for checking...");
            // A change that leaves the device offline does nothing.
            if (Util.isNetworkConnected(context)) {
                // Cleared before checkNetwork so the earlier result is marked as stale.
                GameCommunityMain.getInstance().setHasCheckedNetwork(false);
                GameCommunityMain.getInstance().checkNetwork();
            }
        }
    }
    
    /**
     * 设置是否正在监听
     */
    public void setListening(boolean isListening){
        mListening = isListening;
    }
    
    /**
     * 是否正在监听
     */
    public boolean isListening(){
        return mListening;
    }

}
