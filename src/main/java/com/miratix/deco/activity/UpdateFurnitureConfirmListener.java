/*
 * Confirm handler that saves the current furniture item and asks for the screen to close after the
 * save.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFurnitureConfirmListener implements DialogInterface.OnClickListener {
    final UpdateFurnitureActivity host;

    UpdateFurnitureConfirmListener(UpdateFurnitureActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before saveItem, so it is already true while the save runs.
        host.finishAfterSave = true;
        host.saveItem();
    }
}
