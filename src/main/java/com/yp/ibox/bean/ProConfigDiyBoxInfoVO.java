/*
 * Mirrors the reply's data.DIYBOX_INFO path with two nested holders. The leaf keeps the toolbox
 * icon and the Chinese and English titles of the main and sub tab, all as strings.
 */
package com.yp.ibox.bean;

import java.io.Serializable;

/**
 * The toolbox's own icon and tab titles (proConfig.do?code=DIYBOX_INFO): {"data":{"DIYBOX_INFO":{...}}}.
 */
public class ProConfigDiyBoxInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public data data;

	public static class data implements Serializable {
		private static final long serialVersionUID = 1L;

		public DIYBOX_INFO DIYBOX_INFO;
	}

	public static class DIYBOX_INFO implements Serializable {
		private static final long serialVersionUID = 1L;

		public String icon;
		public String chTitle;
		public String enTitle;
		public String subChTitle;
		public String subEnTitle;
	}
}
