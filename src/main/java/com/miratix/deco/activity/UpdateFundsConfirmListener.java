/*
 * Confirm handler that saves the current funds item and marks the screen to finish afterwards.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFundsConfirmListener implements DialogInterface.OnClickListener {
    final UpdateFundsActivity host;

    UpdateFundsConfirmListener(UpdateFundsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before saveItem runs, so the flag is already in place during the save.
        host.finishFlag = true;
        host.saveItem();
    }
}
