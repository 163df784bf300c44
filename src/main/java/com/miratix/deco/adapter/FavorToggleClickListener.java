/*
 * Reacts to a tap on a favor button according to the adapter's mode string. In "writeable" mode
 * the position is reported with status 0. In "readOnly" mode the bean's current favor status is
 * reported and the button image is switched. Any other mode does nothing.
 */
package com.miratix.deco.adapter;

import android.view.View;

import com.miratix.deco.R;
import com.miratix.deco.jsonbean.ItemJsonBean;

/**
 * Click listener for favor toggle buttons in ItemListAdapter.
 */
class FavorToggleClickListener implements View.OnClickListener {
    final ItemListAdapter adapter;
    final int position;
    final ItemJsonBean bean;
    final ItemListAdapter.ItemViewHolder holder;

    FavorToggleClickListener(ItemListAdapter adapter, int position, ItemJsonBean bean, ItemListAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // mode must be non-null, because equals is called on it.
        if (adapter.mode.equals("writeable")) {
            if (adapter.callback != null) {
                adapter.callback.onPairSelected(position, 0);
            }
        } else if (adapter.mode.equals("readOnly")) {
            if (adapter.callback != null) {
                adapter.callback.onPairSelected(position, bean.getFavor_status());
            }
            // The image is picked from the status the bean had before the tap: 0 gives yes_collect
            // and any other value gives no_collect. The bean itself is not updated here.
            if (bean.getFavor_status() == 0) {
                holder.favorButton.setBackgroundResource(R.drawable.yes_collect);
            } else {
                holder.favorButton.setBackgroundResource(R.drawable.no_collect);
            }
        }
    }
}
