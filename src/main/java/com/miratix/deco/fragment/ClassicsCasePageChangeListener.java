package com.miratix.deco.fragment;

import android.support.v4.view.ViewPager;

/**
 * All three overrides are empty, so page events trigger nothing here.
 */
class ClassicsCasePageChangeListener implements ViewPager.OnPageChangeListener {

	final ClassicsCaseFragment fragment;

	ClassicsCasePageChangeListener(ClassicsCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

}
