/*
 * Dialog button that only dismisses the dialog; the RoomSizeDetailActivity it holds is never
 * touched, so pressing it leaves the screen's data unchanged.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final RoomSizeDetailActivity activity;

    DismissDialogClickListener(RoomSizeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
