/*
 * Exit handler that leaves the furniture screen without saving.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFurnitureExitListener implements DialogInterface.OnClickListener {
    final UpdateFurnitureActivity host;

    UpdateFurnitureExitListener(UpdateFurnitureActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared before onBackPressed, so saving is already off when back handling runs.
        host.saveEnabled = false;
        host.onBackPressed();
    }
}
