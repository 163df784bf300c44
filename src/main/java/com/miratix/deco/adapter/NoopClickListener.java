/*
 * A click listener that does nothing on click; it keeps the adapter reference but onClick ignores
 * it.
 */
package com.miratix.deco.adapter;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final ExpandLvMsgAdapter adapter;

    NoopClickListener(ExpandLvMsgAdapter adapterArg) {
        adapter = adapterArg;
    }

    @Override
    public void onClick(View v) {}
}
