/*
 * After the first layout, makes the favorites pager area a square whose side equals the display
 * width, for example 1080×1080 on a 1080-pixel-wide screen.
 */
package com.miratix.deco.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class FavorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final FavorActivity activity;
	FavorLayoutListener(FavorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Removed before the resize, since setLayoutParams requests another layout that would
		// otherwise run this again.
		activity.pagerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		ViewGroup.LayoutParams layoutParams = activity.pagerLayout.getLayoutParams();
		layoutParams.height = activity.windowManager.getDefaultDisplay().getWidth();
		layoutParams.width = activity.windowManager.getDefaultDisplay().getWidth();
		activity.pagerLayout.setLayoutParams(layoutParams);
	}

}
