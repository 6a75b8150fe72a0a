package com.yp.ibox.bean;

import java.io.Serializable;

/**
 * One app of the toolbox list. isInstall and isUpdate are worked out on the device.
 */
public class ToolBoxVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String packageName;
	public String name;
	public String icon;
	public String downloadUrl;
	public String updateDate;
	public String versionCode;
	public String extInfo1;
	public float rate;
	public boolean isInstall;
	public boolean isUpdate;
	public extInfo3 extInfo3;

	/**
	 * Extra settings of an app: extInfo1_extField1 0 keeps an installed app in the list,
	 * downloadRecommend 1 marks it recommended, marketPackage the market to send it to.
	 */
	public static class extInfo3 implements Serializable {
		private static final long serialVersionUID = 1L;

		public int extInfo1_extField1;
		public int downloadRecommend;
		public NotificationAppConfigVO.marketPackage marketPackage;
	}
}
