package com.yp.ibox.Utils;

import com.yp.ibox.bean.NotifcationVO;

import java.util.HashMap;

/**
 * Puts together a notification bar config sent by push. A config may come in several messages
 * (a push message is small): each carries part index (from 1) of total. The parts are kept here
 * until all have come; joined in order they are the JSON array of the config's apps.
 */
public class PushUtils {

	/** Whether all parts of the config have come (set by PushMessageReceiver). */
	public static boolean isGetRealContent = false;

	private static HashMap<Integer, String> customContentMap = new HashMap<Integer, String>();
	private static int customContentTotal = 0;

	/**
	 * Keeps the message's part. True when all the parts of the config are now here.
	 */
	public static synchronized boolean combCustomContentMap(NotifcationVO vo) {
		if (vo == null || vo.content == null || vo.index < 1 || vo.index > vo.total) {
			return false;
		}
		if (vo.total != customContentTotal) {
			// the parts of another config
			customContentMap.clear();
			customContentTotal = vo.total;
		}
		customContentMap.put(vo.index, vo.content);
		return customContentMap.size() == customContentTotal;
	}

	/**
	 * The parts joined in order; they are then forgotten.
	 */
	public static synchronized String combCustomContent() {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= customContentTotal; i++) {
			sb.append(customContentMap.get(i));
		}
		customContentMap.clear();
		customContentTotal = 0;
		return sb.toString();
	}

	/**
	 * The config as appConfigArray.do sends it: {"data":[apps]}.
	 */
	public static String getRequestAppConfigJson(String apps) {
		return "{\"data\":" + apps + "}";
	}
}
