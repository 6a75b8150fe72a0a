/*
 * Gson target for the ad response: result gates display, data holds the id and dialog text, and
 * setting holds button behaviour.
 */
package com.yp.ibox.AD;

public class ADVO {
	public int result;// 0:有效
	public data data;

	public class data {
		public int id;//广告Id
		public String title;// 标题
		public String content;// 内容
		public setting setting;
	}

	public class setting {
		//广告位的结构 //简单的广告位信息
		public String network;
		public String effectiveTime;//有效时间，字符串
		public String cancelButtonName;
		/**
		 * showAD hides the cancel button only when this is "0".
		 */
		public String cancelButtonVisiable;
		public String confirmButtonName;
		public String confirmButtonFunc;//按钮功能
		public String confirmUrl;//url
		public float displayRate;//此广告位的弹出概率
		public int displayTimes;//此广告位总共显示多少次
		public String confirmOpenType;
	}

}
