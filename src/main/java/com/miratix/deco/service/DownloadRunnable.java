/*
 * Runs on a background thread. It creates the FileDownloader that the handler polls, then runs its
 * download with one thread, and the download reports its outcome through the service's callback.
 */
package com.miratix.deco.service;

import com.miratix.deco.utils.FileDownloader;

class DownloadRunnable implements Runnable {
	final DownloadFileService service;

	final String url;

	
	DownloadRunnable(DownloadFileService service,String url) {
		super();
		this.service = service;
		this.url = url;
	}

	@Override
	public void run() {
		service.downloader = new FileDownloader(url, service.savePath,
				"DECO.apk", 1, service.callback);
		service.downloader.download();
	}
}
