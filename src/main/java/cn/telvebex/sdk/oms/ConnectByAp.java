/*
 * Asks the connectivity service to bring up a mobile network of a given access-point type, waits
 * until that network reports a state change, then passes its interface name to
 * Socket.setInterface. connect(String, long) calls startUsingNetworkFeature up to three times and,
 * when a request has started, blocks in waitNotification on a semaphore shared with the inner
 * ServiceHandler. ServiceHandler gets state-change messages from a NetworkConnectivityListener,
 * writes mNetInterface and releases the semaphore when the changed network's type matches the
 * requested apType. In mNetInterface, null means no interface yet, empty means the default one,
 * and any other value names an interface.
 */
package cn.telvebex.sdk.oms;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.net.Socket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ConnectByAp {

	private static final String TAG = ConnectByAp.class.getSimpleName();

	private ServiceHandler mServiceHandler;
	private Context mContext;
	public String mNetInterface;
	public ConnectivityManager mConnMgr;
	/**
	 * The type last requested by connect; ServiceHandler compares each incoming network's type
	 * with it before releasing the semaphore.
	 */
	private String apType = null;
	/**
	 * Starts with zero permits, so a wait blocks until notifyState releases one; surplus releases
	 * stay as permits and let a later wait return at once.
	 */
	private Semaphore semaphore = new Semaphore(0);
	
	public ConnectByAp(Context context) {
		mContext = context;
		mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// State-change messages are dispatched on the looper of the thread that builds this
		// object.
		mServiceHandler = new ServiceHandler(Looper.myLooper(), mContext);
	}

	public boolean connect(String apType, long time) {
		if (apType == null || mServiceHandler == null) {
			return false;
		}

		//forcing connection to the apType of network.
		int result;
		this.apType = apType;
		int count = 0;
		// Cleared so that a value from an earlier call cannot end the loop or count as success.
		mNetInterface = null;
		loop:
		while (TextUtils.isEmpty(mNetInterface)
				&& count < 3) {
			Log.d(TAG, "Using network feature, apType:" + apType);
			result = mConnMgr.startUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE, apType);

			switch (result) {
			case 0: // feature already active
				Log.d(TAG, "FEATURE_ALREADY_ACTIVE, apType:" + apType);
				// For "internet" the default interface is used; for other types the first
				// connected network of that type supplies the name, and if none matches
				// mNetInterface stays null and the attempt is counted.
				if (TextUtils.equals("internet", apType)) {
					mNetInterface = "";
					break loop;
				} else {
					NetworkInfo[] networkInfos = mConnMgr
							.getAllNetworkInfo();
					for (NetworkInfo networkInfo : networkInfos) {
						if (TextUtils.equals(apType,
								networkInfo.getApType())
								&& networkInfo.isConnected()) {
							mNetInterface = networkInfo
									.getInterfaceName();
							break;
						}
					}
				}
				break;
			case 1: // request started, wait for the state change
				Log
						.d(TAG,
								"wait for notify from ServiceHandler...");
				// ServiceHandler may set mNetInterface while this waits.
				waitNotification(time);
				Log
						.d(
								TAG,
								"wait for notify from ServiceHandler...returned"
										+ ", mNetInterface:" + mNetInterface);
				break;
			default:
				;
			}

			// Three null results end the loop, and the method then returns false.
			if (mNetInterface == null) {
				count++;
			} else if (mNetInterface.length() > 0) {
				Socket.setInterface(mNetInterface);
				break;
			} else { // empty interface: use the default one
				Socket.setInterface(null);
				break;
			}
		}
		
		Log
		.d(
				TAG,
				"Using network feature"
						+ ", interface:"
						+ mNetInterface);

		return mNetInterface != null ? true : false;
	}
	
	/**
	 * Reads the type column of the carrier row whose _id equals apId; if no row matches, apType
	 * stays null and the delegated connect returns false.
	 */
	public boolean connect(int apId, long time) {
		if (apId == -1) {
			return false;
		}
		Cursor c = mContext.getContentResolver().query(
				QueryApList.Carriers.CONTENT_URI,
				new String[] { "type" },
				String.format("%s=\"%s\"", "_id", Integer.valueOf(apId)), null, null);
		if (c == null) {
			return false;
		}
		String apType = null;
		try {
			if (c.moveToNext()) {
				apType = c.getString(0);
			}
		} finally {
			c.close();
		}
		return connect(apType, time);
	}
	
	/**
	 * Stops the listener and drops the handler, so any later connect call returns false at its
	 * null check.
	 */
	public void disconnect()
	{
		Socket.setInterface(null);
		mServiceHandler.disconnect();
		mServiceHandler = null;
	}

	// Without a positive timeout, waits until notifyState() is called.
	private void waitNotification(long time) {

		// The timeout is split into slices: time 5000 gives 50 ms slices and at most 99 waits,
		// about 4950 ms; time 50 gives 1 ms slices; without a positive time, count never grows.
		int count = 1;
		long delay;
		if (time <= 0) {
			delay = 300;
		} else if (time > 100) {
			delay = time / 100;
		} else {
			delay = 1;
		}
		
		while (count < 100) {
			if (!waitState(delay)) {
				if (time > 0) {
					count++;
				}
			} else { // received notification from notifyState()
				break;
			}
		}
	}
	
	/**
	 * A positive time uses a timed tryAcquire; otherwise it blocks until a permit is free. An
	 * interrupt prints the trace and returns false.
	 */
	public boolean waitState(long time)
	{
		try{
			boolean isAcquire = false;
			if (time > 0) 
				isAcquire = semaphore.tryAcquire(time, TimeUnit.MILLISECONDS);
			else {
				semaphore.acquire();
				isAcquire = true;
			}
			return isAcquire;
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public void notifyState()
	{
		semaphore.release();
	}
	
	public class ServiceHandler extends Handler {
		private static final int EVENT_DATA_STATE_CHANGED = 1;
		private NetworkConnectivityListener mConnectivityListener;
		
		public ServiceHandler(Looper looper, Context context) {
			super(looper);

			// Register for Cell data and Wi-Fi networks state
			// change notifications
			mConnectivityListener = new NetworkConnectivityListener(context);
			// The listener reports each change to this handler as EVENT_DATA_STATE_CHANGED.
			mConnectivityListener.setServiceHandler(this,EVENT_DATA_STATE_CHANGED);
			mConnectivityListener.startListening();
					
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_DATA_STATE_CHANGED:
				if (mConnectivityListener != null) {
					NetworkInfo i = mConnectivityListener.getNetworkInfo();
			
					if (i != null) {
						String netType = i.getApType();
						NetworkInfo.State state = i.getState();
						
						if(state == NetworkInfo.State.CONNECTED){
							// An "internet" connection counts only on a mobile network, where the
							// default interface is used; other types supply their own interface
							// name.
							if(TextUtils.equals("internet", netType)){
								if (i.getType() == ConnectivityManager.TYPE_MOBILE) {
									mNetInterface = "";
								} else {
									mNetInterface = null;
								}
							}
							else{
								mNetInterface = i.getInterfaceName();
							}
						}
						else if(state == NetworkInfo.State.DISCONNECTED){
							// A disconnect is only logged and leaves mNetInterface as it was.
							NetworkInfo.DetailedState detailState = i.getDetailedState();
							String reason = i.getReason();
							if(detailState == NetworkInfo.DetailedState.FAILED){
								Log.d(TAG, "!!!FAILED to connect.");
							}
							else if(TextUtils.equals(reason, "deactivedByNetwork")){
								Log.d(TAG, "!!!Connection was broken by network.");
							}
							else if(TextUtils.equals(reason, "roamingOn")){
								Log.d(TAG, "!!!Connection was broken for roaming.");
							}
							else{
								Log.d(TAG, "Network status changed"
										+ ", apType: "
										+ i.getApType()
										+ ", detailState: "
										+ detailState
										+ ", reason: "
										+ reason);
							}
						}
					}
					// Any state of a matching type releases the waiter, a disconnect too, so
					// connect can wake with mNetInterface still null and count a failed attempt.
					if(i != null && TextUtils.equals(i.getApType(), apType)){
						notifyState();
					}
				}
				break;
			}
		}
		
		public void disconnect()
		{
			mConnectivityListener.stopListening();
		}
	}
}
