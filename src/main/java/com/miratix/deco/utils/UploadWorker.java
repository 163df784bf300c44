/*
 * Polling loop that moves UploadTasks from UploadTaskManager into a one-thread pool, so uploads
 * start one at a time in queue order. When the queue is empty it sleeps 200 ms before polling
 * again. setStopped(true) ends the loop, and shutdown then lets already submitted tasks finish.
 */
package com.miratix.deco.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadWorker implements Runnable {
	private final int threadCount = 1;
	private final int pollIntervalMs = 200;

	private boolean stopped = false;

	private ExecutorService executor;
	private UploadTaskManager manager = UploadTaskManager.getInstance();

	public UploadWorker() {
		executor = Executors.newFixedThreadPool(threadCount);
	}

	@Override
	public void run() {
		while (!stopped) {
			UploadTask task = manager.pollTask();
			if (task != null) {
				executor.execute(task);
			} else {
				try {
					Thread.sleep(pollIntervalMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (stopped) {
			executor.shutdown();
		}
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
}
