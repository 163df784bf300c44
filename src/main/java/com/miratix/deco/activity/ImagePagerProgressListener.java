/*
 * Receives download progress for pager images from the image loader and does nothing with it;
 * onProgressUpdate ignores current and total, so no progress is shown.
 */
package com.miratix.deco.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ImagePagerProgressListener implements ImageLoadingProgressListener {
    final ImagePagerActivity.ImagePagerAdapter owner;

    ImagePagerProgressListener(ImagePagerActivity.ImagePagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
