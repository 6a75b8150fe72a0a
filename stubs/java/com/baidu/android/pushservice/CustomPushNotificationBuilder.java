/*
 * Stand-in for the Baidu push SDK's custom notification builder: keeps and logs what it is given.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class CustomPushNotificationBuilder {
	private static final String TAG = "CustomPushNotification";
	private int mLayout;
	private int mIconId;
	private int mTitleId;
	private int mTextId;
	private int mFlags;
	private int mDefaults;
	private int mStatusbarIcon;

	public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
		mLayout = layout;
		mIconId = iconId;
		mTitleId = titleId;
		mTextId = textId;
		Log.d(TAG, "created: " + this);
	}

	public void setNotificationFlags(int flags) {
		mFlags = flags;
		Log.d(TAG, "setNotificationFlags " + flags);
	}

	public void setNotificationDefaults(int defaults) {
		mDefaults = defaults;
		Log.d(TAG, "setNotificationDefaults " + defaults);
	}

	public void setStatusbarIcon(int icon) {
		mStatusbarIcon = icon;
		Log.d(TAG, "setStatusbarIcon " + icon);
	}

	@Override
	public String toString() {
		return "layout=" + mLayout + " icon=" + mIconId + " title=" + mTitleId + " text=" + mTextId
				+ " flags=" + mFlags + " defaults=" + mDefaults + " statusbarIcon=" + mStatusbarIcon;
	}
}
