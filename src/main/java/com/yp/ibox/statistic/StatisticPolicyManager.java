/*
 * Uploads saved statistics and holds the upload interval. pushStatisticAll works on a new thread:
 * it reads the serialized StatisticsVO file and turns it into JSON. It then gzips the UTF-8 bytes,
 * encrypts them with encryptionKey and posts them to the server path "bkwg". The file is deleted
 * only after a non-empty reply, so on failure the data waits for the next alarm.
 */
package com.yp.ibox.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yp.ibox.Utils.CipherUtility;
import com.yp.ibox.Utils.HttpUtils;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.bean.StatisticsVO;
import com.yp.ibox.toolbox.GlobalConfigMgr;
import com.yp.ibox.toolbox.YBOXConstants;

/**
 * 统计相关策略 统计数量处理 定时上传统计数据（上传策略）。位置：IBoxSerivce；
 * 
 *         
 */
public class StatisticPolicyManager {
	

	// 数据转换类
	static Gson mGson = new Gson();
	// 加密用到的key
	static String encryptionKey = "YOUR_ENCRYPTION_KEY";
	/**
	 * Shared by every upload thread, so a second pushStatisticAll waits until the first has
	 * finished reading, posting and deleting.
	 */
	static Object lock = new Object();
	//每次统计多久上报一次。
	//默认90分钟
	public static long STATISTIC_INTERVAL_TIME = 5400000l;
	
	/**
	 * The new value reaches the alarm only when IBoxService schedules again, because it reads the
	 * persisted value at that point.
	 */
	public void setStatisticIntervalTime(long statisticInterval,Context context){
		STATISTIC_INTERVAL_TIME = statisticInterval;
		GlobalConfigMgr.setStatisticIntervalTime(context, statisticInterval);
	}

	public static void pushStatisticAll(final Context context) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {

					StatisticsVO data = (StatisticsVO) SerializableUtils
							.readSerializableFile(
									YBOXConstants.Serializable_BMC, context);
					// Null means there is no saved statistics object, so nothing is sent.
					if (null != data) {
						StringBuilder sb = new StringBuilder();
						sb.append(mGson.toJson(data));
						LogHelper.d("Statistics", "上传统计数据中..." + sb);
						try {
							byte[] gzipData = HttpUtils.gzip(sb.toString()
									.getBytes("UTF-8"));
							// 加密
							byte[] content = CipherUtility.encrypt(
									encryptionKey, gzipData);

							String requestUrl = new StringBuilder(
									YBOXConstants.TOOLBOX_SERVER).append("bkwg")
									.toString();
							String backToGzip = HttpUtils.commonGzipPost(
									context, requestUrl, content, "utf-8");
							// 有返回则认为上传成功。
							if (!TextUtils.isEmpty(backToGzip)) {
								LogHelper
										.d("Statistics", "upload statistics success----"+backToGzip);
								// 删除数据。
								SerializableUtils
										.delSerializableFile(
												YBOXConstants.Serializable_BMC,
												context);
							}
						} catch (Exception e) {
							// On any exception the file is kept, so the next alarm retries the
							// same data.
							e.printStackTrace();
						}
					} else {
						LogHelper.d("Statistics", "no upload statistics file");
					}
				}
			}
		}).start();

	}

}
