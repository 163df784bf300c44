/*
 * Back-button click handler for the furniture screen, deferring to onBackPressed.
 */
package com.miratix.deco.activity;

import android.view.View;

class UpdateFurnitureBackListener implements View.OnClickListener {
    final UpdateFurnitureActivity host;

    UpdateFurnitureBackListener(UpdateFurnitureActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.onBackPressed();
    }
}
