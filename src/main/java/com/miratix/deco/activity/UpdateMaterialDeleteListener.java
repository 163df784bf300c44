package com.miratix.deco.activity;

import android.content.DialogInterface;

import com.miratix.deco.jsonbean.ItemJsonBean;

class UpdateMaterialDeleteListener implements DialogInterface.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialDeleteListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteItem(String.valueOf(((ItemJsonBean) host.items.get(host.currentIndex)).getId()));
    }
}
