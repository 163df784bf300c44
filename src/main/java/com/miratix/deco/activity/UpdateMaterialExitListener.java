/*
 * Exit handler that leaves the material screen without saving.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateMaterialExitListener implements DialogInterface.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialExitListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared first, so editMode is already false when onBackPressed runs.
        host.editMode = false;
        host.onBackPressed();
    }
}
