package com.yp.ibox.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The notification bar's apps (appConfigArray.do): {"data":[APP, ...]}.
 */
public class NotificationAppConfigVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<APP> data;

	/**
	 * A market app to open an app's page in: its package and the activity that shows the page.
	 */
	public static class marketPackage implements Serializable {
		private static final long serialVersionUID = 1L;

		public String packageName;
		public String searchViewName;
	}
}
