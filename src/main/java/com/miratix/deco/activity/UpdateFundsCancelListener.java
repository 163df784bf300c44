/*
 * Dialog button handler that only dismisses the dialog, leaving the funds screen unchanged.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFundsCancelListener implements DialogInterface.OnClickListener {
    final UpdateFundsActivity host;

    UpdateFundsCancelListener(UpdateFundsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
