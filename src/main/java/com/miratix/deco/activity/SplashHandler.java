/*
 * Receives the result of the splash version check on the looper the handler was created on. Every
 * error result ends in goHome, and a newer version opens the update dialog instead.
 */
package com.miratix.deco.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SplashHandler extends Handler {
    final SplashActivity host;

    SplashHandler(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Server, URL and parse errors each show their own error code before continuing.
            case SplashActivity.MSG_SERVER_ERROR:
                Toast.makeText(host.getApplicationContext(), "获取更新信息失败，错误码：2001", Toast.LENGTH_SHORT).show();
                host.goHome();
                break;
            case SplashActivity.MSG_URL_ERROR:
                Toast.makeText(host.getApplicationContext(), "获取更新信息失败，错误码：2002", Toast.LENGTH_SHORT).show();
                host.goHome();
                break;
            // A network failure goes home without any toast.
            case SplashActivity.MSG_NETWORK_ERROR:
                host.goHome();
                break;
            case SplashActivity.MSG_PARSE_ERROR:
                Toast.makeText(host.getApplicationContext(), "获取更新信息失败，错误码：2004", Toast.LENGTH_SHORT).show();
                host.goHome();
                break;
            // Only this case leaves the splash screen open; the dialog's buttons decide what
            // happens next.
            case SplashActivity.MSG_SHOW_UPDATE:
                host.showUpdateDialog();
                break;
            default:
                break;
        }
    }
}
