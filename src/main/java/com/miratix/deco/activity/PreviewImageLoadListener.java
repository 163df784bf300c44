/*
 * Only a completed load acts: it scales the preview image through a matrix to span the screen
 * width, then starts the activity's bounce animation.
 */
package com.miratix.deco.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PreviewImageLoadListener implements ImageLoadingListener {

	final ClassicsCasePreviewActivity activity;
	PreviewImageLoadListener(ClassicsCasePreviewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// Display width in pixels drives the scale on both axes.
		float screenwidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		// A null bitmap leaves the image, matrix and animation untouched.
		if(loadedImage!=null){
			float width = loadedImage.getWidth();
			float height = loadedImage.getHeight();
			// Target height keeps a 325:600 ratio to screen width and the vertical scale is
			// stretched 1.5 more, e.g. a 540×300 image on a 1080-wide screen gives realHeight 585,
			// x scale 2.0 and y scale 1.95×1.5 = 2.925.
			float realHeight = (float)(325*screenwidth/600);
			activity.matrix = new Matrix();
			activity.matrix.postScale(screenwidth/width, (realHeight/height)*1.5f);
			activity.indexImage.setImageMatrix(activity.matrix);
			activity.indexImage.invalidate();
			activity.indexImage.startAnimation(activity.createBounceAnimation());
		}
	}
}
