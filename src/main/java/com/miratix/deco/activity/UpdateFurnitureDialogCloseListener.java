/*
 * Click handler that closes the furniture screen's photo dialog.
 */
package com.miratix.deco.activity;

import android.view.View;

class UpdateFurnitureDialogCloseListener implements View.OnClickListener {
    final UpdateFurnitureActivity host;

    UpdateFurnitureDialogCloseListener(UpdateFurnitureActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.photoDialog.dismiss();
    }
}
