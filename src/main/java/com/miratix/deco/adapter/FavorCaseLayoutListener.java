package com.miratix.deco.adapter;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Sizes the image to the screen width with a height of 68% of that width once it is laid out.
 */
class FavorCaseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FavorCaseAdapter adapter;
    final FavorCaseAdapter.ViewHolder holder;

    FavorCaseLayoutListener(FavorCaseAdapter adapter, FavorCaseAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the resize runs only once; setLayoutParams triggers another layout
        // pass, which would call this listener again.
        holder.image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.width = adapter.activity.getWindowManager().getDefaultDisplay().getWidth();
        // Integer math truncates, so a 1080-pixel width gives a height of 734 pixels.
        lp.height = (lp.width * 68) / 100;
        holder.image.setLayoutParams(lp);
    }
}
