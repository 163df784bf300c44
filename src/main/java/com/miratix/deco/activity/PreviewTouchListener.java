/*
 * On touch down it stops parent views from intercepting the gesture; on touch up it runs the
 * activity's click handling for the index image.
 */
package com.miratix.deco.activity;

import android.view.MotionEvent;
import android.view.View;

class PreviewTouchListener implements View.OnTouchListener {

	final ClassicsCasePreviewActivity activity;
	PreviewTouchListener(ClassicsCasePreviewActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			activity.onClick(activity.indexImage);
			break;
		default:
			break;
		}
		// Returning false lets the view carry on with its own touch processing.
		return false;
	}

}
