package com.yp.ibox.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.yp.ibox.Utils.DeviceUtil;
import com.yp.ibox.Utils.FeatureConfig;
import com.yp.ibox.Utils.LogHelper;
import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.TimeUtil;
import com.yp.ibox.bean.StatisticsVO;
import com.yp.ibox.toolbox.YBOXConstants;

/**
 * Records one statistics event: adds 1 to its count in the StatisticsVO stored under
 * YBOXConstants.Serializable_BMC, which StatisticPolicyManager uploads and deletes.
 * Type 0 counts every time; type 1 (the "_uv" and once-a-day events) counts at most once a
 * calendar day on this device.
 */
public class StatisticTask implements Runnable {
	public static final int TYPE_EVERY_TIME = 0;
	public static final int TYPE_ONCE_A_DAY = 1;

	private String eventId;
	private Context context;
	private int type;

	public StatisticTask(String eventId, Context context, int type) {
		this.eventId = eventId;
		this.context = context;
		this.type = type;
	}

	@Override
	public void run() {
		if (!FeatureConfig.STAT_REPORT_ENABLED) {
			return;
		}
		// The upload's lock, so a count is never added between its read and its delete.
		synchronized (StatisticPolicyManager.lock) {
			try {
				if (type == TYPE_ONCE_A_DAY) {
					SharedPreferences sp = context.getSharedPreferences("yp_ibox_statistic_day", Context.MODE_PRIVATE);
					long now = System.currentTimeMillis() / 1000;
					if (TimeUtil.checkSameDay(now, sp.getLong(eventId, 0))) {
						return;
					}
					sp.edit().putLong(eventId, now).commit();
				}
				StatisticsVO data = (StatisticsVO) SerializableUtils.readSerializableFile(
						YBOXConstants.Serializable_BMC, context);
				if (data == null) {
					data = new StatisticsVO();
					data.pkg = context.getPackageName();
					data.mac = DeviceUtil.getLocalMacAddress(context);
				}
				Integer count = data.events.get(eventId);
				data.events.put(eventId, count == null ? 1 : count + 1);
				SerializableUtils.inputSerializableFile(data, YBOXConstants.Serializable_BMC, context);
				LogHelper.d("Statistics", eventId + " +1");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
