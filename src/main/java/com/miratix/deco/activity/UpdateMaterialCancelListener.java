/*
 * Dialog button handler that only dismisses the dialog on the material screen.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateMaterialCancelListener implements DialogInterface.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialCancelListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
