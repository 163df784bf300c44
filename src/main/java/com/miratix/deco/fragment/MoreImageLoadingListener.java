/*
 * Universal Image Loader callback for the More screen's avatar. When loading completes, it shows
 * the bitmap cut to a circle by the fragment's toCircle. If no bitmap came back, it loads the
 * default head URL into the same view. Start, failure and cancellation events do nothing.
 */
package com.miratix.deco.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MoreImageLoadingListener implements ImageLoadingListener {

	final MoreFragment fragment;

	MoreImageLoadingListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
								  Bitmap loadedImage) {
		// A null bitmap falls back to the default avatar.
		if (loadedImage == null) {
			fragment.imageLoader.displayImage(fragment.defaultHeadUrl,
					fragment.headImage);
		} else {
			Bitmap image = fragment.toCircle(loadedImage);
			fragment.headImage.setImageBitmap(image);

		}

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
