/*
 * Passes FileDownloader results to the service's handler. Success stores the returned path as
 * apkPath before posting MSG_FINISHED, so the handler reads the new path. Any error posts
 * MSG_FAILED and ignores the exception and message.
 */
package com.miratix.deco.service;

import com.miratix.deco.callback.TextCallback;

class ServiceDownloadCallback implements TextCallback {

	final DownloadFileService service;

	@Override
	public void onSuccess(String text) {
		service.apkPath = text;
		service.handler.sendEmptyMessage(DownloadFileService.MSG_FINISHED);
	}

	@Override
	public void onError(Exception e, String errMsg) {
		service.handler.sendEmptyMessage(DownloadFileService.MSG_FAILED);
	}

	ServiceDownloadCallback(DownloadFileService service) {
		this.service = service;
	}

}
