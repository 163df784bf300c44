/*
 * Confirm handler that saves the current material item and asks for the screen to close after the
 * save.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateMaterialConfirmListener implements DialogInterface.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialConfirmListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before saveItem, so it is already true while the save runs.
        host.finishAfterSave = true;
        host.saveItem();
    }
}
