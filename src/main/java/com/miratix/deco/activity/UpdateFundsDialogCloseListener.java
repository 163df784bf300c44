/*
 * Click handler that closes the funds screen's photo dialog.
 */
package com.miratix.deco.activity;

import android.view.View;

class UpdateFundsDialogCloseListener implements View.OnClickListener {
    final UpdateFundsActivity host;

    UpdateFundsDialogCloseListener(UpdateFundsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.photoDialog.dismiss();
    }
}
