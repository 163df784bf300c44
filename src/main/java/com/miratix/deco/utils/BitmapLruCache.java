/*
 * Bitmap cache keyed by string whose capacity is a byte budget, because each entry is weighed as
 * its row bytes times its height (for example, 400 rows of 1600 bytes weigh 640000).
 */
package com.miratix.deco.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
	final ImageLoader loader;

	BitmapLruCache(ImageLoader loader, int size) {
		super(size);
		this.loader = loader;
	}

	protected int bitmapSize(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmapSize(key, bitmap);
	}
}
