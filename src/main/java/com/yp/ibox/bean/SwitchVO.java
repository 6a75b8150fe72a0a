package com.yp.ibox.bean;

import java.io.Serializable;

/**
 * The stored on/off switch of the notification toolbox.
 */
public class SwitchVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean isHaveNotifcation;
}
