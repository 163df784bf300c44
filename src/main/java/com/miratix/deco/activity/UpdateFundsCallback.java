/*
 * Action callback for the funds screen; its onDone does nothing.
 */
package com.miratix.deco.activity;

import com.miratix.deco.callback.NetCallbacks.ActionCallback;

class UpdateFundsCallback implements ActionCallback {
    final UpdateFundsActivity host;

    UpdateFundsCallback(UpdateFundsActivity host) {
        this.host = host;
    }

    @Override
    public void onDone() {
    }
}
