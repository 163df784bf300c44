/*
 * Delete handler that sends a remote delete for the funds item at the host's current index.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFundsDeleteListener implements DialogInterface.OnClickListener {
    final UpdateFundsActivity host;

    UpdateFundsDeleteListener(UpdateFundsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // currentIndex must be a valid position in itemList, or get throws.
        host.deleteItemRemote(String.valueOf(host.itemList.get(host.currentIndex).getId()));
    }
}
