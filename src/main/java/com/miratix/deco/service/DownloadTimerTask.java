/*
 * Fires on the Timer's own thread every 500 ms and only forwards a progress message to the
 * service's handler, so the notification work happens on the handler's thread.
 */
package com.miratix.deco.service;

import java.util.TimerTask;

/**
 * 定时触发更新下载进度
 */
class DownloadTimerTask extends TimerTask {
	final DownloadFileService service;

	DownloadTimerTask(DownloadFileService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// 1: 更新下载进度
		service.handler.sendEmptyMessage(DownloadFileService.MSG_PROGRESS);
	}
}
