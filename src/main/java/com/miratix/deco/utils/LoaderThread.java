/*
 * Gives the loader a thread with its own looper, creates LoaderHandler on it, and only then
 * releases poolThreadHandlerSemaphore, so callers waiting on that semaphore see poolThreadHandler
 * already set.
 */
package com.miratix.deco.utils;

import android.os.Looper;

/**
 * 加载器线程
 * 
 */
class LoaderThread extends Thread {
	final ImageLoader loader;

	LoaderThread(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		Looper.prepare();
		this.loader.poolThreadHandler = new LoaderHandler(this);
		this.loader.poolThreadHandlerSemaphore.release();
		Looper.loop();
	}
}
