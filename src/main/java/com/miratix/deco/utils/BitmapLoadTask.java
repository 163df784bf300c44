/*
 * Runs on a pool thread to decode the image at url, scaled to the view's current size, and store
 * it in the loader's LRU cache. It then posts an ImageHolder to the loader's UI handler, which
 * sets the image on the main thread. The final release of poolSemaphore unblocks LoaderHandler,
 * which waits on it after each task it submits.
 */
package com.miratix.deco.utils;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

class BitmapLoadTask implements Runnable {
	final ImageLoader loader;
	final ImageView view;
	final String url;

	BitmapLoadTask(ImageLoader loader, ImageView view, String url) {
		this.loader = loader;
		this.view = view;
		this.url = url;
	}
	@Override
	public void run() {
		ImageLoader.ImageSize imageSize = this.loader.getImageViewSize(this.view);
		int reqWidth = imageSize.width;
		int reqHeight = imageSize.height;

		Bitmap bitmap = this.loader.decodeSampledBitmap(this.url,
				reqWidth, reqHeight);

		this.loader.addBitmapToLruCache(this.url, bitmap);

		ImageLoader.ImageHolder imageHolder = loader.new ImageHolder();
		// The bitmap is read back from the cache instead of reusing the decoded one.
		imageHolder.bitmap = this.loader.getBitmapFromLruCache(this.url);
		imageHolder.view = this.view;
		imageHolder.url = this.url;

		Message message = Message.obtain();
		message.obj = imageHolder;
		this.loader.uiHandler.sendMessage(message);
		this.loader.poolSemaphore.release();
	}
}
