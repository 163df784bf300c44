/*
 * Back-button click handler for the address screen, deferring to onBackPressed.
 */
package com.miratix.deco.activity;

import android.view.View;

class UpdateAddrBackListener implements View.OnClickListener {
    final UpdateAddrActivity host;

    UpdateAddrBackListener(UpdateAddrActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.onBackPressed();
    }
}
