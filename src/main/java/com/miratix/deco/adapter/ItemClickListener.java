package com.miratix.deco.adapter;

import android.view.View;

/**
 * Click listener for list items in LvMsgAdapter; forwards the click to the adapter's listener if set.
 */
class ItemClickListener implements View.OnClickListener {
    final LvMsgAdapter adapter;
    final int position;

    ItemClickListener(LvMsgAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.replyListener != null) {
            // The root id and nick are read from the adapter at click time, not when the listener
            // was created.
            adapter.replyListener.onItemAction(v, adapter.rootid,
                    adapter.nick, position);
        }
    }
}
