/*
 * Exit-confirm dialog button: dismisses the dialog first, then finishes the SelectInfoActivity, so
 * the dialog is gone before the activity is torn down.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class ConfirmExitDialogListener implements DialogInterface.OnClickListener {
    final SelectInfoActivity activity;

    ConfirmExitDialogListener(SelectInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
