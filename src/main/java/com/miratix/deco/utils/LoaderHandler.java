/*
 * Runs on the loader thread: each message submits the loader's next task to the pool and then
 * blocks until a finished task releases poolSemaphore.
 */
package com.miratix.deco.utils;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {
	final LoaderThread thread;

	LoaderHandler(LoaderThread loaderThread) {
		this.thread = loaderThread;
	}

	@Override
	public void handleMessage(Message message) {
		this.thread.loader.threadPool.execute(this.thread.loader.getTask());
		try {
			this.thread.loader.poolSemaphore.acquire();
		} catch (InterruptedException e) {
		}
	}
}
