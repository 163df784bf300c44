/*
 * Reset handler that hides the delete-picture text, clears the current material item's picture and
 * resubmits the item.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;
import android.view.View;

class UpdateMaterialResetListener implements DialogInterface.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialResetListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deletePicText.setVisibility(View.GONE);
        host.currentItem.setPic("");
        // Marks the picture as changed but not uploaded, matching the now-empty value.
        host.picChanged = true;
        host.picUploaded = false;

        host.submitItem(host.currentItem, host.new VolleyErrorListener());
    }
}
