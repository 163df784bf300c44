package com.miratix.deco.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Shows and hides the loading indicators while a pager image loads.
 */
class ImageLoadStateListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final ShowViewPagerAdapter adapter;
    final ProgressBar progressBar;
    final RelativeLayout layout;
    final TextView textView;
    /**
     * Stays 0 until onLoadingStarted runs.
     */
    long startTime;

    ImageLoadStateListener(ShowViewPagerAdapter adapter, ProgressBar progressBar, RelativeLayout layout, TextView textView) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.layout = layout;
        this.textView = textView;
        startTime = 0;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // onLoadingStarted shows the progress bar and its layout, and leaves textView as it is.
        progressBar.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        startTime=System.currentTimeMillis();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Failure and completion both hide all three views, so the indicators are cleared
        // whichever way the load ends.
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
    }

    /**
     * A cancelled load changes nothing, so the views keep their current visibility.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
