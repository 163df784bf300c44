/*
 * Lets cancelling a splash dialog (back key or outside touch) lead straight to goHome.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class SplashCancelListener implements DialogInterface.OnCancelListener {
    final SplashActivity host;

    SplashCancelListener(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.goHome();
    }
}
