/*
 * Stand-in for the Baidu Frontia platform's application base (a server-side service, not rebuilt):
 * logs the init.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FrontiaApplication extends Application {

	public static void initFrontiaApplication(Context context) {
		Log.d("FrontiaApplication", "initFrontiaApplication for " + context.getPackageName());
	}
}
