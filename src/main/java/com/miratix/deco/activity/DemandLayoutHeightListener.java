/*
 * Sizes the demand text field to the scroll view's height once the first layout pass has given the
 * scroll view a real height.
 */
package com.miratix.deco.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class DemandLayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final DemandActivity activity;
	DemandLayoutHeightListener(DemandActivity activity){
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Unregistered first so the height change below, which triggers another layout, does not
		// run this listener again.
		activity.demandEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		ViewGroup.LayoutParams layoutParams = activity.demandEdit.getLayoutParams();
		layoutParams.height=activity.scrollView.getHeight();
		activity.demandEdit.setLayoutParams(layoutParams);
	}

}
