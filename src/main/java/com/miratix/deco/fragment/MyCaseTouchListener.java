/*
 * Touch handler for the My Case preview image. On press it stops parent views from intercepting
 * the gesture, on release it calls the fragment's onClick with the preview image, and it consumes
 * every event.
 */
package com.miratix.deco.fragment;

import android.view.MotionEvent;
import android.view.View;

class MyCaseTouchListener implements View.OnTouchListener {

	final MyCaseFragment fragment;

	MyCaseTouchListener(MyCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				fragment.onClick(fragment.previewImage);
				break;
			default:
				break;
		}

		return true;
	}

}
