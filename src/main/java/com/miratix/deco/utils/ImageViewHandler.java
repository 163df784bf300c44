/*
 * Applies a loaded bitmap on the thread whose looper this handler was created on. It only sets the
 * image when the view's tag still equals the holder's url, so a recycled view that now shows
 * another url keeps its current image.
 */
package com.miratix.deco.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageViewHandler extends Handler {
	final ImageLoader loader;

	ImageViewHandler(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message message) {
		ImageLoader.ImageHolder imageHolder = (ImageLoader.ImageHolder) message.obj;
		final ImageView iv = imageHolder.view;
		Bitmap bitmap = imageHolder.bitmap;
		String url = imageHolder.url;
		if (iv.getTag().toString().equals(url)) {
			iv.setImageBitmap(bitmap);
		}
	}
}
