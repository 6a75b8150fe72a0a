/*
 * Wraps the list of GlitterVO one level deep, following the reply's data.glitter path. Both fields
 * start as null until filled.
 */
package com.yp.ibox.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The splash pictures (glitter.do): {"data":{"glitter":[...]}}.
 */
public class GlitterDataVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public data data;

	public static class data implements Serializable {
		private static final long serialVersionUID = 1L;

		public List<GlitterVO> glitter;
	}
}
