/*
 * Copies the laid-out width of widthView into targetView's layout params after a global layout
 * pass.
 */
package com.miratix.deco.adapter;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Sets the target view's width to the width of a reference view once laid out.
 */
class IndexLayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final IndexHLvAdapter adapter;
    final TextView targetView;
    final TextView widthView;

    IndexLayoutWidthListener(IndexHLvAdapter adapter, TextView targetView, TextView widthView) {
        this.adapter = adapter;
        this.targetView = targetView;
        this.widthView = widthView;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so the copy runs only once. Otherwise the layout that
        // setLayoutParams causes would call it again.
        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        lp.width = widthView.getWidth();
        targetView.setLayoutParams(lp);
    }
}
