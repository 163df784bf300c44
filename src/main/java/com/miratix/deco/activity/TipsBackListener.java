/*
 * Back-button click handler that defers to the activity's own back handling.
 */
package com.miratix.deco.activity;

import android.view.View;

class TipsBackListener implements View.OnClickListener {
    final TipsActivity host;

    TipsBackListener(TipsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.onBackPressed();
    }
}
