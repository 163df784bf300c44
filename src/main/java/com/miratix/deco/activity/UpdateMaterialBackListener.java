/*
 * Back-button click handler for the material screen, deferring to onBackPressed.
 */
package com.miratix.deco.activity;

import android.view.View;

class UpdateMaterialBackListener implements View.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialBackListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.onBackPressed();
    }
}
