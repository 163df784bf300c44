/*
 * Page-change listener attached to the cases fragment. All three callbacks are empty, so scrolling
 * or selecting a page does nothing here.
 */
package com.miratix.deco.fragment;

import android.support.v4.view.ViewPager;

class ClassicsCasePageChangeListener implements ViewPager.OnPageChangeListener {

	final ClassicsCaseFragment fragment;

	ClassicsCasePageChangeListener(ClassicsCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
