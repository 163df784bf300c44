/*
 * A Runnable that calls the upload callback's onEnd on whatever thread runs it.
 */
package com.miratix.deco.utils;

import com.miratix.deco.callback.NetCallbacks;

/**
 * 在 UI 线程上通知上传结束 (取上传令牌失败)
 */
class UploadEndNotifier implements Runnable {
	final NetCallbacks.QiniuUploadCallback callback;

	UploadEndNotifier(NetCallbacks.QiniuUploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.onEnd();
	}
}
