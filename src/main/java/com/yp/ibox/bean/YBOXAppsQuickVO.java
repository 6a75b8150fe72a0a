package com.yp.ibox.bean;

import java.io.Serializable;

/**
 * An app on the device that carries the toolbox, with its place (postion) and toolbox version.
 */
public class YBOXAppsQuickVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String packageName;
	public int postion;
	public int versionCode;
}
