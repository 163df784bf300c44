/*
 * Cancelling the install dialog, by the back key or a touch outside when it is cancelable,
 * finishes ShowInstallDialogActivity so the host closes with its dialog.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class InstallDialogCancelListener implements DialogInterface.OnCancelListener {

    final ShowInstallDialogActivity activity;

    InstallDialogCancelListener(ShowInstallDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
