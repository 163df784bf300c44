/*
 * One photo upload in a batch. It decodes the source file, re-encodes it as a JPEG at savePath,
 * gets an upload token, then sends the saved file with IO.putFile and reports through
 * QiniuUploadCallback. The token is cached in the config preferences with an expiry time, so tasks
 * within an hour reuse it without a request. run does blocking network I/O, so it must run off the
 * main thread, as in UploadWorker's pool; onKey and onCancel are called on that thread.
 */
package com.miratix.deco.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.callback.NetCallbacks.QiniuUploadCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask implements Runnable {

	public String filePath;
	public QiniuUploadCallback callback;
	public String cookie;
	public Context context;
	public String savePath;
	/**
	 * total and current are handed back unchanged in onResponse so the caller can show batch
	 * progress.
	 */
	public int total; //总数量
	public int current; //当前第几个
	/**
	 * Assigned by fetchUploadToken; null until the first token lookup.
	 */
	public SharedPreferences prefs;

	public UploadTask(String filePath, String savePath, Activity context,
			QiniuUploadCallback callback, String cookie, int total, int current) {
		this.filePath = filePath;
		this.context = context;
		this.callback = callback;
		this.cookie = cookie;
		this.savePath = savePath;
		this.total = total;
		this.current = current;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public void run() {
		System.out.println("总量==="+total+"---当前=="+current);//当前第几个
		File file = null;
		// decodeFromPath returns null on any failure, and then run does nothing and the callback
		// is never called.
		Bitmap bitmap = BitmapUtils.decodeFromPath(filePath, context);
		if (null != bitmap) {
			file = new File(savePath);
			try {
				// saveToFile recycles bitmap. If saving throws, the trace is printed and the
				// upload still goes on with whatever file is at savePath.
				BitmapUtils.saveToFile(bitmap, file);
			} catch (IOException e) {
				e.printStackTrace();
			}

			final String uptoken = fetchUploadToken();

			if (uptoken == null) {
				// onEnd touches the caller's views: deliver it on the UI thread
				new Handler(Looper.getMainLooper()).post(new UploadEndNotifier(callback));
				return;
			} else {
				// The token reaches the caller before the upload starts.
				callback.onKey(uptoken);
			}

			// The saved file's name is the storage key, so the last path segment of savePath
			// decides the remote key.
			String key = file.getName();
			Uri uri = Uri.fromFile(file);
			PutExtra extra = new PutExtra();
			extra.params = new HashMap<String, String>();
			
			// Called every time, just before the upload begins.
			callback.onCancel();
			
			System.out.println(key+ "---------------");
			final long startTime = System.currentTimeMillis();
			// Completion is asynchronous: UploadCallbackAdapter delivers progress, success and
			// failure.
			IO.putFile(context, uptoken, key, uri, extra, new UploadCallbackAdapter(this, startTime));
		}
	}
	

	/**
	 * Returns the cached token while it has not expired, otherwise requests a new one with the
	 * caller's cookie and caches it; returns null on any failure.
	 */
	private String fetchUploadToken() {
		String token;
		
		prefs = context.getSharedPreferences("config", 0);
		long tokenTime = prefs.getLong("tokenTime", 0L);
		
		// tokenTime stores the expiry instant, not the fetch time; the default of 0 forces a fetch
		// on first use.
		if(tokenTime < System.currentTimeMillis()){
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			String urlstr=ApiConfig.host() + "mouth.php?";
			String urlm = urlstr+"s=uploadApi&m=getToken";
			HttpGet get = new HttpGet(urlm);
			BasicHeader header = new BasicHeader("Cookie", cookie);
			get.setHeader(header);

			try {
				HttpResponse response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode == 200) { // 网络OK
					String json = EntityUtils.toString(response.getEntity(), "utf-8");
					JSONObject jo = new JSONObject(json);
					// A 200 reply must be JSON with an integer ret; ret 0 means the token field is
					// read, and any other value gives null.
					int ret = jo.getInt("ret");
					
					if (ret == 0) { // 成功
						
						token = jo.getString("token");
	
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("uptoken", token);
						//1小时
						editor.putLong("tokenTime", System.currentTimeMillis() + 1000 * 60 * 60);
						editor.commit();
						
					} else { // 失败
						token = null;
					}
				} else { // 网络错
					token = null;
				}
			} catch (ClientProtocolException e) {
				token = null;
			} catch (IOException e) {
				token = null;
			} catch (JSONException e) {
				token = null;
			}
		}else {
			token = prefs.getString("uptoken", null);
		}

		return token;
	}
}
