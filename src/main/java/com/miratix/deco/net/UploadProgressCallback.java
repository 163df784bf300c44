/*
 * Receives Qiniu upload events for one putFile call and forwards them to the uploader's listener,
 * reached through owner.owner. On success it first queues UploadReportTask on the serial executor,
 * then notifies the listener. The task gets the result JSON, the milliseconds since startTime and
 * the cookie.
 */
package com.miratix.deco.net;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

class UploadProgressCallback extends JSONObjectRet {

		final UploadMessageHandler owner;
		final long startTime;

		UploadProgressCallback(UploadMessageHandler outer, long startTime) {
			owner = outer;
			this.startTime = startTime;
		}

		@Override
		public void onProcess(long progress, long total) {
			owner.owner.listener.onProgress(progress, total);
		}

		/**
		 * executeOnExecutor needs API level 11 (Honeycomb), which this annotation declares.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onSuccess(JSONObject result) {
			// For example, a start at 1,000 ms and success at 4,500 ms give 3500, sent as the
			// string "3500".
			long elapsedTime = System.currentTimeMillis() - startTime;
			owner.owner.new UploadReportTask().executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR,
					result.toString(), String.valueOf(elapsedTime), owner.owner.cookie);
			owner.owner.listener.onSuccess(result);
		}

		@Override
		public void onFailure(QiniuException error) {
			owner.owner.listener.onError(error);
		}
}
