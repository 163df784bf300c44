/*
 * Dialog button handler that simply continues to the home screen through goHome.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class SplashDismissListener implements DialogInterface.OnClickListener {
    final SplashActivity host;

    SplashDismissListener(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.goHome();
    }
}
