/*
 * Dialog button handler that only dismisses the dialog on the funds screen.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFundsDismissListener implements DialogInterface.OnClickListener {
    final UpdateFundsActivity host;

    UpdateFundsDismissListener(UpdateFundsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
