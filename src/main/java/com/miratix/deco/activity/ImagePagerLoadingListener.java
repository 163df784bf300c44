/*
 * Drives one pager page's ProgressBar from image loading events: the bar is shown when loading
 * starts and hidden when loading completes or fails. A failure is also reported as a short toast
 * on the adapter's activity, with a message chosen from the failure type.
 */
package com.miratix.deco.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImagePagerLoadingListener extends SimpleImageLoadingListener {
    final ImagePagerActivity.ImagePagerAdapter owner;
    final ProgressBar progressBar;

    ImagePagerLoadingListener(ImagePagerActivity.ImagePagerAdapter owner, ProgressBar progressBar) {
        this.owner = owner;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }



    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        String message = null;
        // Each listed FailReason type maps to a fixed English message; for example, OUT_OF_MEMORY
        // gives "Out Of Memory error".
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "Input/Output error";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
        }
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
        // The bar is hidden after the toast, so a page whose image failed no longer shows a
        // spinner.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }
}
