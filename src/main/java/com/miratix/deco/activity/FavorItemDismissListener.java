/*
 * Dialog button for the favourite-items screen that just dismisses the dialog, leaving the item
 * list and the activity as they are.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class FavorItemDismissListener implements DialogInterface.OnClickListener {

    final ShowMyFavorItemActivity activity;

    FavorItemDismissListener(ShowMyFavorItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
