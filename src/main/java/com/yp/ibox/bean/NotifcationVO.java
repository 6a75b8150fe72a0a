package com.yp.ibox.bean;

import java.io.Serializable;

/**
 * The custom content of a push message. type "1" carries a notification bar config, which may
 * come in several messages: part index (from 1) of total, each with a piece of content. Joined
 * in order, the pieces are the JSON array of the config's apps (see PushUtils).
 */
public class NotifcationVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String type;
	public int index;
	public int total;
	public String content;
}
