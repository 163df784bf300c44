/*
 * Runnable that moves the splash screen on to the home screen when run.
 */
package com.miratix.deco.activity;

class SplashSkipTask implements Runnable {
    final SplashActivity host;

    SplashSkipTask(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.goHome();
    }
}
