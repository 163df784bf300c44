/*
 * A started service that fetches the app's APK to DECO.apk in external storage and shows its
 * progress in a notification. onStartCommand reuses an existing file whose MD5 matches the md5
 * extra. Otherwise it starts DownloadRunnable on a new thread plus a 500 ms timer task. The timer
 * task, the download callback and the finished or failed paths all post to DownloadHandler. That
 * handler reads the shared downloader, savePath, apkPath, notification and timer fields.
 */
package com.miratix.deco.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.miratix.deco.R;
import com.miratix.deco.callback.TextCallback;
import com.miratix.deco.utils.FileDownloader;
import com.miratix.deco.utils.Md5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadFileService extends Service {

	/**
	 * 下载的文件的保存位置
	 */
	String savePath;
	/**
	 * 从非UI线程收到下载进度更新的通知
	 */
	static final int MSG_PROGRESS = 1;
	private final int MSG_TICK = 1;
	/**
	 * 文件下载完成
	 */
	static final int MSG_FINISHED = 2;
	/**
	 * 文件下载失败
	 */
	static final int MSG_FAILED = 3;
	private final String TAG = "DownloadFileService";

	/**
	 * 下载文件
	 */
	FileDownloader downloader;
	/**
	 * 显示进度的 Notification
	 */
	Notification notification;
	NotificationManager notificationManager;

	/**
	 * 定时触发更新下载进度
	 */
	Timer timer;
	TimerTask timerTask;

	/**
	 * notification view
	 */
	RemoteViews remoteViews;

	/**
	 * 自定义Handler
	 */
	Handler handler = new DownloadHandler(this);

	/**
	 * 下载已完成的apk的路径
	 */
	String apkPath = "";

	TextCallback callback = new ServiceDownloadCallback(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	/**
	 * 初始化 notification
	 */
	private void initNotification() {
		// Must run before startDownload, which schedules the timerTask created here. A new Timer
		// and task are made on every start command, since a cancelled Timer cannot be scheduled
		// again.
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "正在下载。。。";
		notification.flags = Notification.FLAG_INSISTENT;

		remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification_view);
		remoteViews.setImageViewResource(R.id.iv_iconIV, R.drawable.ic_launcher);

		timer = new Timer();
		timerTask = new DownloadTimerTask(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent.getStringExtra("url");
		String md5 = intent.getStringExtra("md5");

		savePath = Environment.getExternalStorageDirectory().getAbsolutePath();

		initNotification();

		// This name must match the one DownloadRunnable passes to FileDownloader and the path
		// DownloadHandler puts in the notification's click intent.
		File f = new File(savePath + "/DECO.apk");
		if (f.exists()) {
			String fileMd5 = "";
			try {
				fileMd5 = Md5Util.fileMd5(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// A matching file skips the download. apkPath is set before the message is sent
			// because the MSG_FINISHED branch reads it to open the install screen.
			if (md5.equals(fileMd5)) {
				apkPath = f.getAbsolutePath();
				handler.sendEmptyMessage(MSG_FINISHED);
			} else {
				f.delete();
				startDownload(url);
			}
		} else {
			startDownload(url);
		}
		// 进程被杀后重启时重新送来原来的 intent (url, md5), 不会是 null
		return START_REDELIVER_INTENT;
	}

	private void startDownload(String url) {
		new Thread(new DownloadRunnable(this, url)).start();
		// Polling starts at once and repeats every 500 ms. Early ticks may find downloader still
		// null, and DownloadHandler skips those ticks.
		timer.schedule(timerTask, 0, 500);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "DownloadFileService is onDestory...");
		super.onDestroy();
	}

}
