/*
 * Dialog button handler that only dismisses the dialog on the furniture screen.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFurnitureCancelListener implements DialogInterface.OnClickListener {
    final UpdateFurnitureActivity host;

    UpdateFurnitureCancelListener(UpdateFurnitureActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
