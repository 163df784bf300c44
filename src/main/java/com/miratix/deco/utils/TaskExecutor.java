/*
 * Process-wide singleton around a fixed thread pool with four threads per available processor (4
 * processors give 16). Tasks wait in the pool's queue when all threads are busy, and the pool is
 * never shut down here.
 */
package com.miratix.deco.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行器, 采用FixedThreadPool管理.
 */
public class TaskExecutor {
	/**
	 * Singleton instance.
	 */
	private static final TaskExecutor INSTANCE = new TaskExecutor();

	private TaskExecutor() {
	}

	public static TaskExecutor getInstance() {
		return INSTANCE;
	}

	private ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 4);

	public void execute(Runnable task) {
		executor.execute(task);
	}
	
}
