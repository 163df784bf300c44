/*
 * Loads local pictures into ImageViews, decoded at reduced size and kept in an LRU cache shared by
 * all callers. loadImage shows a cached bitmap at once on the calling thread; otherwise it queues
 * a BitmapLoadTask and addTask signals poolThreadHandler. getTask takes tasks newest first,
 * threadPool has threadCount threads and poolSemaphore starts with that many permits. One loader
 * exists per process, made by the first getInstance call.
 */
package com.miratix.deco.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 本地图片加载器 (选图网格用): 按 ImageView 的大小缩小解码, LRU 缓存。
 * 任务后进先出 (LIFO) 交给 threadCount 个线程; LoaderThread 的 Handler 每次派发一个任务,
 * poolSemaphore 限制同时运行的任务数, 结果由 uiHandler (ImageViewHandler) 在主线程显示。
 */
public class ImageLoader {
	public enum Type {
		LIFO
	}

	private static ImageLoader instance;

	private final BitmapLruCache lruCache;
	ExecutorService threadPool;
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();

	/** 主线程: 显示解码好的图片 */
	Handler uiHandler = new ImageViewHandler(this);
	/** 后台 LoaderThread 的 Handler: 派发任务 */
	volatile Handler poolThreadHandler;
	/** 同时运行的任务数 */
	Semaphore poolSemaphore;
	/** poolThreadHandler 建好后放行 */
	Semaphore poolThreadHandlerSemaphore = new Semaphore(0);

	/** 装着一次加载结果, 发给 uiHandler */
	class ImageHolder {
		Bitmap bitmap;
		ImageView view;
		String url;
	}

	/** 图片要显示的宽高 */
	static class ImageSize {
		int width;
		int height;
	}

	/**
	 * The cache limit is an eighth of what maxMemory reports; poolThreadHandler may still be null
	 * when this returns, which addTask waits for.
	 */
	private ImageLoader(int threadCount) {
		lruCache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
		threadPool = Executors.newFixedThreadPool(threadCount);
		poolSemaphore = new Semaphore(threadCount);
		new LoaderThread(this).start();
	}

	/**
	 * Only the first call's threadCount takes effect; later calls get that same loader whatever
	 * they pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount);
		}
		return instance;
	}

	/**
	 * 把本地图片 path 显示到 imageView (列表里复用的 ImageView 只显示最后一次要求的图片)
	 */
	public void loadImage(final String path, final ImageView imageView) {
		// The tag is set before the cache lookup, so the view records its latest path even on a
		// cache hit.
		imageView.setTag(path);
		Bitmap bitmap = getBitmapFromLruCache(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		addTask(new BitmapLoadTask(this, imageView, path));
	}

	/**
	 * Synchronized with getTask so the list is never changed and read at once. While the handler
	 * is not ready, the caller blocks on the semaphore and then gives the permit back, so every
	 * later waiter passes too; once the handler exists the wait is skipped.
	 */
	private synchronized void addTask(Runnable task) {
		tasks.add(task);
		if (poolThreadHandler == null) {
			poolThreadHandlerSemaphore.acquireUninterruptibly();
			poolThreadHandlerSemaphore.release();
		}
		poolThreadHandler.sendEmptyMessage(0x110);
	}

	/** 取出最后加入的任务 */
	synchronized Runnable getTask() {
		// removeLast makes the most recently queued view load first. LinkedList throws
		// NoSuchElementException on an empty list, so this must only be called for a queued task.
		return tasks.removeLast();
	}

	Bitmap getBitmapFromLruCache(String key) {
		return lruCache.get(key);
	}

	void addBitmapToLruCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key is kept, and a null bitmap is never cached.
		if (bitmap != null && getBitmapFromLruCache(key) == null) {
			lruCache.put(key, bitmap);
		}
	}

	/**
	 * ImageView 的显示大小: 先看实际宽高, 再看布局参数和最大宽高, 都没有时用屏幕大小
	 */
	ImageSize getImageViewSize(ImageView imageView) {
		// Example: a view not laid out yet (width 0) with MATCH_PARENT params (-1) and no max
		// width (getMaxWidth gives Integer.MAX_VALUE) falls through to the screen width; params of
		// 200 would give 200.
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		ImageSize size = new ImageSize();
		size.width = imageView.getWidth();
		if (size.width <= 0 && params != null) {
			size.width = params.width;
		}
		if (size.width <= 0) {
			size.width = imageView.getMaxWidth();
		}
		if (size.width <= 0 || size.width == Integer.MAX_VALUE) {
			size.width = metrics.widthPixels;
		}
		size.height = imageView.getHeight();
		if (size.height <= 0 && params != null) {
			size.height = params.height;
		}
		if (size.height <= 0) {
			size.height = imageView.getMaxHeight();
		}
		if (size.height <= 0 || size.height == Integer.MAX_VALUE) {
			size.height = metrics.heightPixels;
		}
		return size;
	}

	/**
	 * 按要求的宽高缩小解码本地图片
	 */
	Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while halving once more still meets both requested sizes. Example:
		// 4000x3000 for 500x500 tries 2000x1500, then 1000x750, then stops since 375 < 500, so
		// sample 4 decodes about 1000x750.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
