package com.miratix.deco.adapter;

import android.view.View;

/**
 * Forwards a click on a pager page to the adapter's listener.
 */
class ShowPagerClickListener implements View.OnClickListener {
    final ShowViewPagerAdapter adapter;
    final int position;

    ShowPagerClickListener(ShowViewPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // imageHost is not null-checked, so it must be set before any click.
        adapter.imageHost.onItemSelected(position);
    }
}
