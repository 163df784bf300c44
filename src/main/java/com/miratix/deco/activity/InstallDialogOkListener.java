/*
 * Positive button of the install dialog: finishes ShowInstallDialogActivity without dismissing the
 * dialog here, so closing the activity is the only action taken.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class InstallDialogOkListener implements DialogInterface.OnClickListener {

    final ShowInstallDialogActivity activity;

    InstallDialogOkListener(ShowInstallDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
