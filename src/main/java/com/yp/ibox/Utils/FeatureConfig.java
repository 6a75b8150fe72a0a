/*
 * Compile-time switches for server environment, debug logging and statistics reporting.
 */
package com.yp.ibox.Utils;

public class FeatureConfig {
	/**
	 * 是否是线上环境
	 */
	public static final boolean ONLINE_SERVER = false;

	/**
	 * 是否打开log 。 生产环境下为false
	 */
	public static final boolean DEBUG_LOG = false;
	/**
	 * 是否打开统计模块
	 */
	public static final boolean STAT_REPORT_ENABLED = true;
	
}
