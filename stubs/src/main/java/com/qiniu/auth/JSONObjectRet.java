// Stand-in for the old Qiniu Android upload SDK (com.qiniu.auth.JSONObjectRet): the upload callback,
// called on the main thread with the progress, the reply object or the failure.
package com.qiniu.auth;

import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

public abstract class JSONObjectRet {
	public abstract void onProcess(long current, long total);

	public abstract void onSuccess(JSONObject obj);

	public abstract void onFailure(QiniuException ex);
}
