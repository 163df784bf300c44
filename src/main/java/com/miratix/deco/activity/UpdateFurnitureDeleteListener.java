/*
 * Delete handler that removes the furniture item at the host's current index by its id.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFurnitureDeleteListener implements DialogInterface.OnClickListener {
    final UpdateFurnitureActivity host;

    UpdateFurnitureDeleteListener(UpdateFurnitureActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // currentIndex must be within itemList's bounds, or get throws.
        host.deleteItem(String.valueOf(host.itemList.get(host.currentIndex).getId()));
    }
}
