package com.yp.ibox.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The statistics kept until the next upload (YBOXConstants.Serializable_BMC): each event with
 * its count, and the app and device they come from. Uploaded as JSON:
 * {"pkg":"...","mac":"...","events":{"eventId":count,...}}.
 */
public class StatisticsVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pkg;
	public String mac;
	public HashMap<String, Integer> events = new HashMap<String, Integer>();
}
