/*
 * Dialog button handler that only dismisses the dialog on the material screen.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateMaterialDismissListener implements DialogInterface.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialDismissListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
