/*
 * Confirm button of the favourite picture dialog: the dialog is dismissed before uploadFavorPic
 * starts the request on the activity; @TargetApi(11) tells lint which API level this method
 * targets.
 */
package com.miratix.deco.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class FavorPicDeleteClickListener implements DialogInterface.OnClickListener {

    final ShowMyfavorPicActivity activity;

    FavorPicDeleteClickListener(ShowMyfavorPicActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.uploadFavorPic();
    }

}
