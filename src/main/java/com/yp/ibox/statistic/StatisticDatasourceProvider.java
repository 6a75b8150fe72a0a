/*
 * Contract for a statistics consumer to read an item count and a string per position.
 */
package com.yp.ibox.statistic;

public interface StatisticDatasourceProvider {

	public int getDataCount();

	/**
	 * 通过下标获取应用包名
	 * 
	 * @param position
	 * @return
	 */
	public String getPackageNameByPosition(int position);

}
