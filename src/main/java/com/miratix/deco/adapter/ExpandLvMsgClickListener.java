package com.miratix.deco.adapter;

import android.view.View;

/**
 * Forwards a click with the key, value and position captured when the listener was built.
 */
class ExpandLvMsgClickListener implements View.OnClickListener {
    final ExpandLvMsgAdapter adapter;
    final String key;
    final String value;
    final int position;

    ExpandLvMsgClickListener(ExpandLvMsgAdapter adapterArg, String keyArg, String valueArg, int positionArg) {
        this.adapter = adapterArg;
        this.key = keyArg;
        this.value = valueArg;
        this.position = positionArg;
    }

    @Override
    public void onClick(View v) {
        // Checked at click time, so a replyTarget set after binding still receives clicks.
        if (adapter.replyTarget != null) {
            adapter.replyTarget.onItemAction(v, key, value, position);
        }
    }
}
