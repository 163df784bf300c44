/*
 * Uploads one file to Qiniu storage. start either reuses a cached token from the "config"
 * preferences or fetches a new one on TokenFetchThread. Both paths end by sending the shared
 * message to a Handler backed by UploadMessageHandler, which caches fresh tokens, starts the
 * upload and reports to the QiniuUploadCallback listener. UploadProgressCallback then reports
 * progress and, on success, runs UploadReportTask to post the upload details to the app server.
 */
package com.miratix.deco.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.callback.NetCallbacks;
import com.miratix.deco.request.CacheRequest;

import java.util.HashMap;

/**
 * 这个类执行上传到七牛
 */
public class TokenUploader {
    /**
     * TokenFetchThread sets MSG_TOKEN_OK or MSG_TOKEN_FAILED. start sets MSG_UPLOAD when the
     * cached token has not yet expired.
     */
    final static int MSG_UPLOAD = 100, MSG_TOKEN_OK = 0, MSG_TOKEN_FAILED = 1;

    String cookie, filePath, url;

    /**
     * The thread is created once per uploader. If a second fetch goes through the same instance,
     * Thread.start throws IllegalThreadStateException.
     */
    Thread tokenThread = new TokenFetchThread(this);
    /**
     * Built on the constructing thread, so that thread needs a Looper, and messages are handled
     * there.
     */
    Handler handler = new Handler(new UploadMessageHandler(this));
    /**
     * Obtained once in the constructor; whichever path start takes sets its what field before
     * sending it.
     */
    Message message;
    /**
     * Static, so the latest token is shared by every uploader instance.
     */
    static String uploadToken;
    Context context;
    Uri fileUri;
    SharedPreferences prefs;
    NetCallbacks.QiniuUploadCallback listener;

    /**
     * 设置可访问参数
     *
     * @param host 上传的fetchtoken的接口地址
     */
    public TokenUploader(String host, Context context, String filePath, Uri fileUri, NetCallbacks.QiniuUploadCallback listener) {
        this.context = context;
        this.listener = listener;
        this.filePath = filePath;
        this.fileUri = fileUri;
        this.url = host;
        message = Message.obtain();
    }

    /**
     * 设置cookie,
     *
     * @param cookie 登录后的cookie
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void start() {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // tokenTime holds the expiry that UploadMessageHandler stores, the fetch time plus one
        // hour. A missing value reads as 0, so the first run fetches a token.
        if (prefs.getLong("tokenTime", 0) < System.currentTimeMillis()) {
            tokenThread.start();
        } else {
            // The cached path skips the network and goes straight to the upload case of the
            // handler.
            uploadToken = prefs.getString("uptoken", "");
            message.what = MSG_UPLOAD;
            handler.sendMessage(message);
        }
    }


    /**
     * 上传因为上传时间很长，最好开异步任务
     */
    class UploadReportTask extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String params[]) {
            CacheRequest cacheRequest = new CacheRequest();
            cacheRequest.url = ApiConfig.host() + "mouth.php?" + "s=uploadApi&m=uploaded_userpics";
            // Reports the finished upload to the app server. picjson is the Qiniu result JSON,
            // loadtime is the elapsed milliseconds, and source is fixed at "2".
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("picjson", params[0]);
            map.put("loadtime", params[1]);
            map.put("source", "2");
            cacheRequest.params = map;
            NetUtil.postBean(cacheRequest, cookie);
            return null;
        }

    }
}
