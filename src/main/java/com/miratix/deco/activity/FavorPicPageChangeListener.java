/*
 * Keeps the page counter of the favourite picture pager in step with the selected page, ignoring
 * scroll events. The 0-based position is shown 1-based against the list size, e.g. position 0 of 5
 * pictures reads "1/5"; with tv_page null nothing is shown.
 */
package com.miratix.deco.activity;

import android.support.v4.view.ViewPager;

class FavorPicPageChangeListener implements ViewPager.OnPageChangeListener {

    final ShowMyfavorPicActivity activity;

    FavorPicPageChangeListener(ShowMyfavorPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (activity.tv_page != null) {
            activity.tv_page.setText((position + 1) + "/" + activity.photoSimples.size());
        }
    }
}
