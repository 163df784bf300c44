/*
 * Reset handler that clears the current funds item's picture and resubmits the item at once.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFundsResetListener implements DialogInterface.OnClickListener {
    final UpdateFundsActivity host;

    UpdateFundsResetListener(UpdateFundsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.currentItem.setPic("");
        // Marks the item as edited but not yet uploaded, so its state matches the now-empty
        // picture.
        host.edited = true;
        host.uploaded = false;

        host.submitItem(host.currentItem, host.new ErrorListener());
    }
}
