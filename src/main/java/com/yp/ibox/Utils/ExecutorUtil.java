package com.yp.ibox.Utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The thread pool the toolbox runs its AsyncTasks on.
 */
public class ExecutorUtil {

	public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
}
