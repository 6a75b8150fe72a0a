package com.yp.ibox.Task;

import android.content.Context;

import com.yp.ibox.statistic.StatisticTask;

/**
 * Records one statistics event on its own thread (see StatisticTask). type 0 counts every
 * time, type 1 at most once a day.
 */
public class YBOXStatisticsTask extends Thread {

	public YBOXStatisticsTask(String eventId, Context context) {
		this(eventId, context, StatisticTask.TYPE_EVERY_TIME);
	}

	public YBOXStatisticsTask(String eventId, Context context, int type) {
		super(new StatisticTask(eventId, context, type));
	}
}
