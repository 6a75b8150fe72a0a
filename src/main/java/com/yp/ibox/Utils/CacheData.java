package com.yp.ibox.Utils;

import com.yp.ibox.bean.APP;
import com.yp.ibox.bean.NotificationAppConfigVO;
import com.yp.ibox.toolbox.YBOXConstants;

import java.util.ArrayList;

/**
 * The bundled notification bar, used while no config has been fetched: five apps in the order
 * of the bundled icons flashlight, calculators, clock, powermanager, browser. Their icon URLs are
 * empty, so the bundled icons are shown.
 */
public class CacheData {

	public static NotificationAppConfigVO initAppConfigArray() {
		NotificationAppConfigVO config = new NotificationAppConfigVO();
		config.data = new ArrayList<APP>();
		config.data.add(newApp("1", "Flashlight", "com.valvovo.xxflashlight2", "flashlight.apk", null));
		config.data.add(newApp("2", "Calculator", "com.example.calculator", "calculator.apk", null));
		config.data.add(newApp("3", "Clock", "com.example.clock", "clock.apk", null));
		config.data.add(newApp("4", "Power Manager", "com.example.powermanager", "powermanager.apk", null));
		config.data.add(newApp("5", "Browser", YBOXConstants.SYSTEM_BROWSER_PACKAGENAME, null,
				"http://www.example.com/"));
		return config;
	}

	/**
	 * An app fetched from the catalog server when tapped (apkName), or, with a page, one whose
	 * page is shown when it is not installed.
	 */
	private static APP newApp(String code, String name, String packageName, String apkName, String pageUrl) {
		APP app = new APP();
		app.code = code;
		app.name = name;
		app.packageName = packageName;
		app.icon = "";
		app.versionCode = "1";
		app.download = new APP.download();
		if (apkName != null) {
			app.download.url = YBOXConstants.TOOLBOX_SERVER + "download/" + apkName;
		}
		if (pageUrl != null) {
			app.detail = new APP.detail();
			app.detail.open = true;
			app.detail.url = pageUrl;
		}
		return app;
	}
}
