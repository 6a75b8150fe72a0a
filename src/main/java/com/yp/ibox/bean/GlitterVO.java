package com.yp.ibox.bean;

import java.io.Serializable;

/**
 * One splash picture. glitterType 0 is the default one; times are epoch seconds.
 */
public class GlitterVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public int glitterType;
	public int buttonType;
	public int dwellTime;
	public int id;
	public int useType;
	public long startTime;
	public long endTime;
	public long createDate;
	public String buttonName;
	public String buttonUrl;
	public String highPic;
	public String widthPic;
}
