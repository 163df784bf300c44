/*
 * Reset handler that empties the current furniture item's picture and submits the item again.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFurnitureResetListener implements DialogInterface.OnClickListener {
    final UpdateFurnitureActivity host;

    UpdateFurnitureResetListener(UpdateFurnitureActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.currentItem.setPic("");
        // Marks the item as modified and clears uploaded, since the picture is now the empty
        // string.
        host.modified = true;
        host.uploaded = false;

        host.submitItem(host.currentItem, host.new ItemErrorListener());
    }
}
