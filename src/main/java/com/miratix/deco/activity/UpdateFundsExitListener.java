/*
 * Exit handler that leaves the funds screen without saving.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFundsExitListener implements DialogInterface.OnClickListener {
    final UpdateFundsActivity host;

    UpdateFundsExitListener(UpdateFundsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared first, so editingFlag is already false when onBackPressed runs.
        host.editingFlag = false;
        host.onBackPressed();
    }
}
