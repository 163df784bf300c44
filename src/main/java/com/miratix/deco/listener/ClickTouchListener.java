/*
 * Detects taps on the touched view and reports them through an ActionCallback.
 */
package com.miratix.deco.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.miratix.deco.callback.NetCallbacks.ActionCallback;

/**
 * Tells a tap on a view (a pager) apart from a swipe: a touch that lifts within the touch slop of
 * where it went down calls the listener's onDone. The touch is never consumed, so the view still
 * pages; with no listener set a tap does nothing.
 */
public class ClickTouchListener implements View.OnTouchListener {
	private ActionCallback listener;
	/**
	 * The down position is kept across events so that ACTION_UP can measure how far the finger
	 * moved.
	 */
	private float startX;
	private float startY;

	public void setListener(ActionCallback listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Slop in pixels for this screen. The test is strict less-than, so moving exactly slop
			// pixels already counts as a swipe. For example, with a slop of 16, a lift 10 px away
			// on both axes is a tap.
			int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - startX) < slop && Math.abs(event.getY() - startY) < slop
					&& listener != null) {
				listener.onDone();
			}
			break;
		default:
			break;
		}
		return false;
	}
}
