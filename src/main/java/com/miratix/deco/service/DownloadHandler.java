/*
 * Applies the messages from the timer task and the download callback to the service's shared
 * fields on the handler's thread. Progress recomputes the percentage from the downloader's sizes
 * and redraws notification 1. Finished sets a click intent, shows 100 percent, stops polling,
 * opens the install activity and stops the service. Failed shows a toast, stops polling, removes
 * the notification and stops the service.
 */
package com.miratix.deco.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.miratix.deco.R;
import com.miratix.deco.activity.ShowInstallDialogActivity;

import java.text.DecimalFormat;

class DownloadHandler extends Handler {

	final DownloadFileService service;

	DownloadHandler(DownloadFileService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// 1: 进度更新, 2: 下载完成, 3: 下载失败
		if (msg.what == DownloadFileService.MSG_PROGRESS && service.downloader != null) {// 下载线程还没建好 downloader 时跳过这次
			long filesize = service.downloader.getFileSize();// 取出文件大小
			long downFilesize = service.downloader.getDownloadedSize();// 取出已下载的文件大小
			// A total size of -1 takes the same path as MSG_FAILED: a toast, polling stopped,
			// notification 1 removed and the service stopped.
			if (filesize == -1) {
				Toast.makeText(service.getApplicationContext(), "更新失败！",
						Toast.LENGTH_SHORT).show();

				if (service.timer != null && service.timerTask != null) {
					// 取消定时发送更新请求
					service.timer.cancel();
					service.timerTask.cancel();
				}
				service.notificationManager.cancel(1);
				service.stopService(new Intent(
						service.getApplicationContext(),
						DownloadFileService.class));
			}
			if (downFilesize > 0) {
				// For example, 2,500,000 of 10,000,000 bytes gives 25.0. The text shows it as
				// 25.00%, and the bar gets the truncated int 25.
				float progress = downFilesize * 100.0F / filesize;
				DecimalFormat df = new DecimalFormat("0.00");
				String p = df.format(progress);
				service.remoteViews.setTextViewText(R.id.progressTv, "已下载" + p
						+ "%");
				service.remoteViews.setProgressBar(R.id.progressBar, 100,
						(int) progress, false);
				service.notification.contentView = service.remoteViews;
				service.notificationManager.notify(1,
						service.notification);
			}
		} else if (msg.what == DownloadFileService.MSG_FINISHED) {

			Intent it = new Intent(service, ShowInstallDialogActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The notification's click target uses savePath plus the fixed name. The activity
			// started below uses apkPath, which the MD5 check or the callback sets.
			it.putExtra("path", service.savePath + "/DECO.apk");
			PendingIntent pendingIntent = PendingIntent.getActivity(
					service.getApplicationContext(), 0, it,
					PendingIntent.FLAG_UPDATE_CURRENT);
			service.notification.contentIntent = pendingIntent;

			service.remoteViews.setTextViewText(R.id.progressTv, "下载完成");
			service.remoteViews.setProgressBar(R.id.progressBar, 100, 100,
					false);
			service.notification.contentView = service.remoteViews;
			service.notificationManager.notify(1,
					service.notification);
			// Cancelling both the Timer and the task stops further progress ticks from overwriting
			// the completed notification.
			if (service.timer != null && service.timerTask != null) {
				// 取消定时发送更新请求
				service.timer.cancel();
				service.timerTask.cancel();
			}
			Intent intent = new Intent(service, ShowInstallDialogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("path", service.apkPath);
			service.startActivity(intent);
			service.stopService(new Intent(service.getApplicationContext(),
					DownloadFileService.class));
		} else if (msg.what == DownloadFileService.MSG_FAILED) {
			Toast.makeText(service.getApplicationContext(), "更新失败！",
					Toast.LENGTH_SHORT).show();

			if (service.timer != null && service.timerTask != null) {
				// 取消定时发送更新请求
				service.timer.cancel();
				service.timerTask.cancel();
			}
			service.notificationManager.cancel(1);
			service.stopService(new Intent(service.getApplicationContext(),
					DownloadFileService.class));
		}

	}
}
