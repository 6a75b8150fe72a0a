/*
 * Replacement for the Dordavik ad SDK's connectivity receiver. It keeps the last known state and
 * tells its listener when the state changes; bind() also tells it the state it binds in.
 */
package com.dordavik.android.ad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkStateReceiver extends BroadcastReceiver {

	public interface OnNetworkAvailableListener {
		void onNetworkAvailable();

		void onNetworkUnavailable();
	}

	private Boolean mConnected;
	private OnNetworkAvailableListener mListener;

	public void setOnNetworkAvailableListener(OnNetworkAvailableListener listener) {
		mListener = listener;
	}

	public boolean hasConnection() {
		return mConnected != null && mConnected.booleanValue();
	}

	public void checkConnectionOnDemand(Context context) {
		update(DeviceInfoManager.getTheManager().isNetworkAvailable(context));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		update(DeviceInfoManager.getTheManager().isNetworkAvailable(context));
	}

	public void bind(Context context) {
		// The last state is forgotten, so the listener hears once the state the receiver binds in.
		mConnected = null;
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		checkConnectionOnDemand(context);
	}

	public void unbind(Context context) {
		context.unregisterReceiver(this);
	}

	private void update(boolean connected) {
		if (mConnected == null || mConnected.booleanValue() != connected) {
			mConnected = Boolean.valueOf(connected);
			notifyListener();
		}
	}

	private void notifyListener() {
		if (mListener == null) {
			return;
		}
		if (mConnected.booleanValue()) {
			mListener.onNetworkAvailable();
		} else {
			mListener.onNetworkUnavailable();
		}
	}
}
