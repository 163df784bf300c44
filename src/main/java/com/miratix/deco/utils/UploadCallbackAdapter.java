/*
 * Links the Qiniu upload callbacks for one UploadTask to that task's QiniuUploadCallback. Progress
 * and errors pass straight through. On success it measures the upload time, reports the response,
 * the duration and the cookie through an UploadReportTask, then tells the caller which item of the
 * batch finished.
 */
package com.miratix.deco.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

class UploadCallbackAdapter extends JSONObjectRet {
    final UploadTask owner;
    final long startTime;

    UploadCallbackAdapter(UploadTask owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void onProcess(long uploaded, long total) {
        this.owner.callback.onProgress(uploaded, total);
    }

    @Override
    @TargetApi(11)
    public void onSuccess(JSONObject response) {
        long endTime = System.currentTimeMillis();
        // startTime is taken just before IO.putFile, so useTime is the upload's wall-clock
        // duration in milliseconds.
        long useTime = endTime - this.startTime;

        String json = response.toString();
        String durationTime = String.valueOf(useTime);

        // SERIAL_EXECUTOR runs the reports one at a time in submission order; executeOnExecutor
        // needs API 11, hence the annotation.
        new UploadReportTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, json, durationTime, this.owner.cookie);

        this.owner.callback.onResponse(response, this.owner.current, this.owner.total);
    }

    @Override
    public void onFailure(QiniuException ex) {
        this.owner.callback.onError(ex);
    }
}
