/*
 * Mirrors the reply's nesting level by level, so the switch is reached as
 * data.dotoolsConfigSwitch.dotools. Every leaf, including the switch itself and the sort, is kept
 * as a string.
 */
package com.yp.ibox.bean;

import java.io.Serializable;

/**
 * The "must have" tab switch (customConfig.do?code=dotoolsConfigSwitch):
 * {"data":{"dotoolsConfigSwitch":{"dotools":"1","dm_title":...,"dm_sort":...}}}.
 */
public class DotoolsConfigSwitchVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public data data;

	public static class data implements Serializable {
		private static final long serialVersionUID = 1L;

		public dotoolsConfigSwitch dotoolsConfigSwitch;
	}

	public static class dotoolsConfigSwitch implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Holds the switch as text, as in the reply's "1", not as a number.
		 */
		public String dotools;
		public String dm_title;
		public String dm_sort;
	}
}
