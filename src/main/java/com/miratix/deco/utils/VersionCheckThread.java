/*
 * Background check that fetches the versionApi checkpass response into AppLauncher.url and always
 * sends one message to the launcher's handler. The message has what 200 on success, or 400 on a
 * non-200 status or any exception. owner.url is written before the send in finally, so
 * LockCheckHandler sees the new value and runs in every case.
 */
package com.miratix.deco.utils;

import android.os.Message;

import com.miratix.deco.ApiConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class VersionCheckThread extends Thread {
    final AppLauncher owner;

    VersionCheckThread(final AppLauncher activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        final Message msg = Message.obtain();

        try {
            String urlstr = ApiConfig.host() + "mouth.php?";
            URL url = new URL(urlstr.concat("s=versionApi&m=checkpass"));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only connecting is limited to 2 s; no read timeout is set here.
            conn.setConnectTimeout(2000);

            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();

                this.owner.url = AppLauncher.readStream(inputStream);

                msg.what = 200;
            } else {
                msg.what = 400;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 400;
        } finally {
            this.owner.handler.sendMessage(msg);
        }
    }
}
