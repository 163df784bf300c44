/*
 * Makes the funds photo pager container square once its first layout pass completes. The listener
 * removes itself so the resize happens only once.
 */
package com.miratix.deco.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class UpdateFundsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UpdateFundsActivity host;

    UpdateFundsLayoutListener(UpdateFundsActivity host) {
        this.host = host;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removed before resizing, because setLayoutParams triggers another layout pass that would
        // otherwise call this again.
        host.viewPagerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams params = host.viewPagerContainer.getLayoutParams();
        // Both sides use the display width, so a 1080-pixel-wide screen gives a 1080×1080
        // container.
        params.height = host.windowManager.getDefaultDisplay().getWidth();
        params.width = host.windowManager.getDefaultDisplay().getWidth();
        host.viewPagerContainer.setLayoutParams(params);
    }
}
