package com.miratix.deco.adapter;

import android.view.View;

import com.miratix.deco.jsonbean.ItemJsonBean;

/**
 * Click listener for favor toggle buttons in ItemListAdapterNew.
 */
class ItemFavorClickListener implements View.OnClickListener {
    final ItemListAdapterNew adapter;
    final int position;
    final ItemJsonBean bean;

    ItemFavorClickListener(ItemListAdapterNew adapter, int position, ItemJsonBean bean) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // mode must be non-null. Any other mode ignores the click.
        if (adapter.mode.equals("writeable")) {
            if (adapter.callback != null) {
                adapter.callback.onPairSelected(position, 0);
            }
        } else if (adapter.mode.equals("readOnly")) {
            // Read-only clicks are reported only while selectMode is true. Unlike
            // FavorToggleClickListener, no button image changes here.
            if (adapter.callback != null && adapter.selectMode == true) {
                adapter.callback.onPairSelected(position, bean.getFavor_status());
            }
        }
    }
}
