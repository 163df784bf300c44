/*
 * Delete handler that deletes the material item at the host's current index by its id.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateMaterialDeleteListener implements DialogInterface.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialDeleteListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // currentIndex must be a valid index into items, or get throws.
        host.deleteItem(String.valueOf(host.items.get(host.currentIndex).getId()));
    }
}
