/*
 * Makes a tap anywhere on a pager photo act like the back key. The tap coordinates are ignored,
 * and the adapter's activity gets onBackPressed.
 */
package com.miratix.deco.activity;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class ImagePagerTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final ImagePagerActivity.ImagePagerAdapter owner;

    ImagePagerTapListener(ImagePagerActivity.ImagePagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        owner.activity.onBackPressed();
    }
}
