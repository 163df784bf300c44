/*
 * Sends the uploaded pictures report in the background: execute(picjson, loadtime, third) builds a
 * CacheRequest for the uploadApi endpoint with those two values and source 2, then passes the
 * third argument to NetUtil.postBean. Nothing is returned to the UI thread.
 */
package com.miratix.deco.utils;

import android.os.AsyncTask;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.request.CacheRequest;

import java.util.HashMap;

public class UploadReportTask extends AsyncTask<String, Void, Void> {
	/**
	 * 在这里实现异步上传
	 */
	@Override
	protected Void doInBackground(String... params) {
		return uploadPictures(params);
	}

	protected Void uploadPictures(String... args) {// 这里不能是Object[] args
		// The endpoint path is appended straight to ApiConfig.host() with no separator added.
		String url = (ApiConfig.host() + "api.php?").concat("s=uploadApi&m=uploaded_userpics");
		CacheRequest mRequest = new CacheRequest();
		mRequest.url = url;
		HashMap<String, String> map = new HashMap<String, String>();
		// At least three arguments are required: picjson, loadtime, then the value passed to
		// postBean.
		map.put("picjson", args[0]);// picjson
		map.put("loadtime", args[1]);// loadtime
		map.put("source", "2");// source
		mRequest.params = map;
		NetUtil.postBean(mRequest, args[2]);
		return null;
	}
}
