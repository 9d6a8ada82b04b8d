/*
 * Keeps one process-wide connected flag that callers read through getNetwork.
 * registerNetWorkReceiver first seeds the flag from the active network, then registers a receiver
 * on the application context that recomputes the flag on each connectivity broadcast. Until
 * registration the flag stays false.
 */
package com.galrodex.xspace.biz.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrodex.xspace.common.utils.log.LogUtils;

/**
 * 网络状态监听
 * Holds whether a network is connected, for AppCtx.getNetworkStatus(). The state is read from
 * ConnectivityManager when the receiver is registered and again on every CONNECTIVITY_CHANGE
 * broadcast. Registered at run time, so the manifest declares no receiver for it.
 */
public class NetWorkReceiverUtils {

	private static NetWorkReceiverUtils instance;

	/**
	 * 当前是否有网络
	 */
	private boolean network;

	private NetWorkReceiver receiver;

	private NetWorkReceiverUtils() {
	}

	public static synchronized NetWorkReceiverUtils getInstance() {
		if (instance == null) {
			instance = new NetWorkReceiverUtils();
		}
		return instance;
	}

	/**
	 * 注册网络变化广播
	 */
	public void registerNetWorkReceiver(Context context) {
		// Registering on the application context keeps the receiver independent of any activity's
		// lifecycle.
		Context appContext = context.getApplicationContext();
		// Right from start-up, not only after the first broadcast.
		network = isConnected(appContext);
		receiver = new NetWorkReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		appContext.registerReceiver(receiver, filter);
	}

	public boolean getNetwork() {
		return network;
	}

	private static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or a network that is not yet connected, counts as disconnected.
		return info != null && info.isConnected();
	}

	/**
	 * This is a non-static inner class, so onReceive writes the singleton's network field
	 * directly.
	 */
	private class NetWorkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other action leave the flag unchanged.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				network = isConnected(context);
				LogUtils.w("--->网络状态" + network);
			}
		}
	}
}
