/*
 * Moves the pager one page on per interval on the main thread while auto scroll is on. scrollTask
 * moves once and schedules itself again, and postScroll always drops a pending run before posting,
 * so at most one move is ever queued. stopAutoScroll clears the flag and that queued move, which
 * ends the chain.
 */
package com.miratix.deco.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager: once started it moves to the next page every interval ms. A touch does not
 * hold the auto scroll (the app turns stop-on-touch off).
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Delay between moves in ms; it starts at 0, so starting before setInterval makes moves follow
	 * as fast as the main thread runs them.
	 */
	private long interval;
	private boolean autoScroll = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			postScroll();
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts (or restarts) the auto scroll; the first move comes one interval later.
	 */
	public void startAutoScroll() {
		autoScroll = true;
		postScroll();
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/**
	 * A running auto scroll makes its next move one new interval later.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
		if (autoScroll) {
			postScroll();
		}
	}

	public void setBorderAnimation(boolean borderAnimation) {
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
	}

	private void postScroll() {
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	/**
	 * Moves one page on (the ad pager's pages do not run out).
	 */
	void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or a single page there is nowhere to go, but the chain keeps running and
		// tries again one interval later.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		setCurrentItem(getCurrentItem() + 1, true);
	}
}
