/*
 * Makes the furniture photo pager container square after its first global layout, then stops
 * listening.
 */
package com.miratix.deco.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class UpdateFurnitureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UpdateFurnitureActivity host;

    UpdateFurnitureLayoutListener(UpdateFurnitureActivity host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the layout pass caused by setLayoutParams does not call this again.
        host.viewPagerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams params = host.viewPagerContainer.getLayoutParams();
        // Width and height both come from the display width, for example 720 giving 720×720.
        params.height = host.windowManager.getDefaultDisplay().getWidth();
        params.width = host.windowManager.getDefaultDisplay().getWidth();
        host.viewPagerContainer.setLayoutParams(params);
    }
}
