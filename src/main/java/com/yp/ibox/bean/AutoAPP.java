package com.yp.ibox.bean;

import java.io.Serializable;

/**
 * A delayed download kept in a .cache file: name ("package,versionCode"), url and when (ms).
 */
public class AutoAPP implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String url;
	public long delayAtMillis;
}
