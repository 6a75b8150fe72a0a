/*
 * Polls the shared StatisticTaskManager queue and passes each task to a fixed pool of five
 * threads. When the queue is empty it sleeps one second before polling again. setStop(true) ends
 * the loop after the current poll or sleep, and then the pool is shut down; tasks already handed
 * to it still run.
 */
package com.yp.ibox.statistic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程管理器
 * 
 *         
 */
public class StatisticTaskManagerThread implements Runnable {
	private StatisticTaskManager statisticTaskManager;
	private final int POOL_SIZE = 5;
	private final int SLEEP_TIME = 1000;// 毫秒
	/**
	 * Volatile so that a stop set from another thread is seen by the polling loop.
	 */
	private volatile boolean isStop = false;
	private ExecutorService pool;

	public StatisticTaskManagerThread() {
		this.statisticTaskManager = StatisticTaskManager.getInstance();
		this.pool = Executors.newFixedThreadPool(POOL_SIZE);
	}

	@Override
	public void run() {

		while (!isStop) {
			StatisticTask statisticTask = statisticTaskManager
					.getStatisticTask();
			if (statisticTask != null) {
				pool.execute(statisticTask);
			} else {
				// 当前无任务线程休眠
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					// An interrupt does not end the loop; only isStop does.
					e.printStackTrace();
				}
			}
		}
		if (isStop) {
			// 关闭线程
			pool.shutdown();
		}
	}

	/**
	 * 设置停止线程
	 * 
	 * @param isStop
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
