/*
 * Background thread that asks the server for the latest version during the splash screen. It
 * copies the name, URL, description and checksum into SplashActivity, then sends a result message
 * to the host's handler. The whole check is held to at least three seconds of splash time. When
 * the version matches, the thread calls goHome itself and no case is chosen for the message.
 */
package com.miratix.deco.activity;

import android.content.res.Resources;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;
import com.miratix.deco.ApiConfig;

class VersionCheckThread extends Thread {
    final SplashActivity host;

    VersionCheckThread(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Holds the start time here, then is reused in finally to hold the elapsed time.
        long result = System.currentTimeMillis();
        Message msg = Message.obtain();
        URL url;
        try {
            url = new URL(ApiConfig.host() + "mouth.php?" + "s=versionApi&m=update");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 设置请求方法为GET
            conn.setRequestMethod("GET");

            // Only a connect timeout is set; getResponseCode can still throw IOException, which is
            // reported as a network error.
            conn.setConnectTimeout(2000);
            int code = conn.getResponseCode();
            if (code == 200) {
                // 从服务器获得一个输入流(服务器放回的数据)
                InputStream stream = conn.getInputStream();
                String text = SplashActivity.readStreamToString(stream);
                // 将返回的文本转换为json对象，解析
                JSONObject json = new JSONObject(text);
                host.updateTitle = json.getString("ver_name");
                String updateVersion = json.getString("ver_num");
                host.updateUrl = json.getString("ver_url");
                host.updateMessage = json.getString("ver_des");
                host.updateNote = json.getString("ver_md5");
                System.out.println(host.updateUrl);
                // The comparison is exact string equality between getVersionName and ver_num.
                if (host.getVersionName().equals(updateVersion)) {
                    // 进入应用程序主界面
                    Log.i("SplashActivity", "版本号相同，进入主界面");
                    // One second on this path, and finally then pads the total to three seconds.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    host.goHome();
                } else {
                    Log.i("SplashActivity", "版本号不相同，弹出更新提醒对话框");
                    msg.what = SplashActivity.MSG_SHOW_UPDATE;
                }
            } else {
                msg.what = SplashActivity.MSG_SERVER_ERROR;
            }
        } catch (MalformedURLException e) {
            msg.what = SplashActivity.MSG_URL_ERROR;
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            msg.what = SplashActivity.MSG_URL_ERROR;
            e.printStackTrace();
        } catch (IOException e) {
            msg.what = SplashActivity.MSG_NETWORK_ERROR;
            e.printStackTrace();
        } catch (Exception e) {
            msg.what = SplashActivity.MSG_PARSE_ERROR;
            e.printStackTrace();
        } finally {
            // 启动页至少显示3秒
            result = System.currentTimeMillis() - result;
            // For example, a check taking 1200 ms sleeps another 1800 ms.
            if (result < 3000) {
                try {
                    Thread.sleep(3000 - result);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Sent on every path, including the one where goHome has already been called.
            host.handler.sendMessage(msg);
        }
    }
}
