/*
 * Stand-in for the Umeng feedback SDK (a server-side service, not rebuilt): logs what it is asked.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";
	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
		Log.d(TAG, "created for " + context.getPackageName());
	}

	public void sync() {
		Log.d(TAG, "sync for " + mContext.getPackageName());
	}

	public void startFeedbackActivity() {
		Log.d(TAG, "startFeedbackActivity from " + mContext.getClass().getName());
	}
}
