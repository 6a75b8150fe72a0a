package com.yp.ibox.bean;

import java.io.Serializable;

/**
 * One app of the notification bar. isInstall and isNewUpdate are worked out on the device.
 */
public class APP implements Serializable {
	private static final long serialVersionUID = 1L;

	public String code;
	public String name;
	public String packageName;
	public String icon;
	public String versionCode;
	public boolean isInstall;
	public boolean isNewUpdate;
	public download download;
	public detail detail;
	public NotificationAppConfigVO.marketPackage marketPackage;
	public toolbarAdvertisement toolbarAdvertisement;

	/**
	 * Where the APK is; auto: fetched in advance, dlTime: within how many hours (text),
	 * doneAlert: mark the slot once fetched.
	 */
	public static class download implements Serializable {
		private static final long serialVersionUID = 1L;

		public String url;
		public boolean auto;
		public String dlTime;
		public boolean doneAlert;
	}

	/**
	 * A web page shown for the app when open is true.
	 */
	public static class detail implements Serializable {
		private static final long serialVersionUID = 1L;

		public boolean open;
		public String url;
	}

	/**
	 * The toolbox banner this app advertises.
	 */
	public static class toolbarAdvertisement implements Serializable {
		private static final long serialVersionUID = 1L;

		public String icon;
		public String url;
	}
}
