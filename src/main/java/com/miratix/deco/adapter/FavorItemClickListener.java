/*
 * Holds the list position it was built for. On each click it passes that position to the adapter's
 * host through onSelected, without reading the clicked view.
 */
package com.miratix.deco.adapter;

import android.view.View;

/**
 * Click listener for list items in the MyFavorItemListAdapter.
 */
class FavorItemClickListener implements View.OnClickListener {
    final MyFavorItemListAdapter adapter;
    final int position;

    FavorItemClickListener(MyFavorItemListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.host.onSelected(position);
    }
}
