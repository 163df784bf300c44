package com.miratix.deco.activity;

import android.content.DialogInterface;

class UpdateFurnitureResetListener implements DialogInterface.OnClickListener {
    final UpdateFurnitureActivity host;

    UpdateFurnitureResetListener(UpdateFurnitureActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.picView.setPic("");
        host.modified = true;
        host.uploaded = false;

        host.uploadPicture(host.picView, host.new UploadListener());
    }
}
