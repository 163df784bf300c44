/*
 * Sizes the material photo pager container to a square with the display width as its side, once,
 * after the first global layout.
 */
package com.miratix.deco.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class UpdateMaterialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UpdateMaterialActivity host;

    UpdateMaterialLayoutListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removed before resizing, because setLayoutParams starts another layout pass that would
        // otherwise call this again.
        host.viewPagerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams params = host.viewPagerContainer.getLayoutParams();
        // For example, a display 1080 pixels wide gives a 1080×1080 container.
        params.height = host.windowManager.getDefaultDisplay().getWidth();
        params.width = host.windowManager.getDefaultDisplay().getWidth();
        host.viewPagerContainer.setLayoutParams(params);
    }
}
