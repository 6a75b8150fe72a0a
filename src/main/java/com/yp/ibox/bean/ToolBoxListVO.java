package com.yp.ibox.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of toolbox apps as the catalog sends it (toolSearch.do, diySearch.do): {"data":[...]}.
 */
public class ToolBoxListVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<ToolBoxVO> data;
}
