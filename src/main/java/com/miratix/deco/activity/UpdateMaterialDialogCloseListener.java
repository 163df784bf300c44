/*
 * Click handler that closes the material screen's photo dialog.
 */
package com.miratix.deco.activity;

import android.view.View;

class UpdateMaterialDialogCloseListener implements View.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialDialogCloseListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.photoDialog.dismiss();
    }
}
