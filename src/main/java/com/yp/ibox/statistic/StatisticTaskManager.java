/*
 * Process-wide FIFO queue of StatisticTask objects. getInstance lazily builds the single instance
 * under the class lock. Producers append with addStatisticTask, and consumers such as
 * StatisticTaskManagerThread take from the head with getStatisticTask. Both operations lock on the
 * list itself.
 */
package com.yp.ibox.statistic;

import java.util.LinkedList;

public class StatisticTaskManager {
	private static final String TAG = "StatisticTaskManager";
	private LinkedList<StatisticTask> statisticTasks = new LinkedList<StatisticTask>();
	private static StatisticTaskManager statisticTaskMananger;

	private StatisticTaskManager() {

	}

	public synchronized static StatisticTaskManager getInstance() {
		if (statisticTaskMananger == null) {
			statisticTaskMananger = new StatisticTaskManager();
		}
		return statisticTaskMananger;
	}

	/**
	 * 添加下载任务
	 * 
	 * @param statisticTask
	 */
	public void addStatisticTask(StatisticTask statisticTask) {
		synchronized (statisticTasks) {
			statisticTasks.addLast(statisticTask);
		}
	}

	/**
	 * 获取下载任务
	 * 
	 * @return
	 */
	public StatisticTask getStatisticTask() {
		StatisticTask statisticTask = null;
		synchronized (statisticTasks) {
			if (statisticTasks.size() > 0) {
				// An empty queue returns null instead of blocking, so callers must poll.
				statisticTask = statisticTasks.removeFirst();
			}
		}
		return statisticTask;
	}

}
