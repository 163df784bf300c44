/*
 * Back-button click handler for the funds screen, deferring to onBackPressed.
 */
package com.miratix.deco.activity;

import android.view.View;

class UpdateFundsBackListener implements View.OnClickListener {
    final UpdateFundsActivity host;

    UpdateFundsBackListener(UpdateFundsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.onBackPressed();
    }
}
