/*
 * Dialog button handler that only dismisses the dialog it is attached to, whatever button index
 * arrives in which.
 */
package com.miratix.deco.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ClassicsCaseFragment fragment;

    DismissDialogListener(ClassicsCaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
