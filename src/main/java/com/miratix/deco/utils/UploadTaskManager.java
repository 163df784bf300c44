/*
 * Process-wide FIFO of pending UploadTasks that drops duplicates by file path, so a path already
 * waiting is not queued again. UploadWorker drains the queue with pollTask, and taking a task out
 * forgets its path, so the same file can be queued again later.
 */
package com.miratix.deco.utils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class UploadTaskManager {
	private static final String TAG = "UploadTaskManager";
	private static UploadTaskManager instance;
	private LinkedList<UploadTask> queue = new LinkedList<UploadTask>();
	private Set<String> submittedUrls = new HashSet<String>();

	private UploadTaskManager() {
	}

	/**
	 * Lazy singleton; synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized UploadTaskManager getInstance() {
		if (instance == null) {
			instance = new UploadTaskManager();
		}
		return instance;
	}

	public void addTask(UploadTask task) {
		// Both addTask and pollTask lock queue first and submittedUrls second, so the two locks
		// are always taken in the same order.
		synchronized (queue) {
			// isSubmitted also records the path, so checking and recording happen together under
			// the queue lock.
			if (!isSubmitted(task.getFilePath())) {
				queue.addLast(task);
			}
		}
	}

	/**
	 * 判断指定的url是否提交过任务 (还在队列里), 未提交过则记录下来
	 */
	public boolean isSubmitted(String url) {
		// Not a pure query: a false result means the url has just been recorded as submitted.
		synchronized (submittedUrls) {
			if (submittedUrls.contains(url)) {
				return true;
			} else {
				System.out.println("下载管理器增加下载任务：" + url);
				submittedUrls.add(url);
				return false;
			}
		}
	}

	/**
	 * 从最前面取出一个Task
	 */
	public UploadTask pollTask() {
		synchronized (queue) {
			if (queue.size() > 0) {
				System.out.println("下载管理器增加下载任务：取出任务");
				UploadTask task = queue.removeFirst();
				// 取出后不再算已提交, 同一张图片以后还能再传
				synchronized (submittedUrls) {
					submittedUrls.remove(task.getFilePath());
				}
				return task;
			} else {
				return null;
			}
		}
	}
}
