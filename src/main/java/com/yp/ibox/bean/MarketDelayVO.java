package com.yp.ibox.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Per channel, how many hours the toolbox stays closed (raw yp_market): {"data":[{"name","delayTime"}]}.
 */
public class MarketDelayVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<MarketVO> data;

	public static class MarketVO implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name;
		public int delayTime;
	}
}
