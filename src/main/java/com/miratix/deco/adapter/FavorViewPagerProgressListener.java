/*
 * Writes each progress update of an image load into percentView as a percentage with two decimals.
 * The view is made visible on every update.
 */
package com.miratix.deco.adapter;

import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Shows the image loading progress as a percentage.
 */
class FavorViewPagerProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
    final FavorViewPagerAdapter adapter;
    final TextView percentView;

    FavorViewPagerProgressListener(FavorViewPagerAdapter adapter, TextView percentView) {
        this.adapter = adapter;
        this.percentView = percentView;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        percentView.setVisibility(View.VISIBLE);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Multiplying by 100f first keeps the division in float: 512 of 2048 gives 25.0, which the
        // "0.00" pattern shows as 25.00%.
        float val =current*100f / total;
        percentView.setText(decimalFormat.format(val) + "%");
    }
}
