/*
 * Action callback for the material screen; its onDone does nothing.
 */
package com.miratix.deco.activity;

import com.miratix.deco.callback.NetCallbacks.ActionCallback;

class UpdateMaterialCallback implements ActionCallback {
    final UpdateMaterialActivity host;

    UpdateMaterialCallback(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onDone() {
    }
}
