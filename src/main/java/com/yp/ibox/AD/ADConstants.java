/*
 * Shared slot for the latest fetched ad, written by ADTask and read by AdvertisementPublish.
 */
package com.yp.ibox.AD;

public class ADConstants {
	public static ADVO adVo;
}
