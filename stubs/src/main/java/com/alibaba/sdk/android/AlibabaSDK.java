// Stand-in for the Alibaba (Taobao) trade SDK: initialisation always succeeds, and the only service
// is the stand-in ItemService (browser, never paid).
package com.alibaba.sdk.android;

import android.app.Activity;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.ItemService;

public class AlibabaSDK {
	private static boolean initSucceed;

	public static boolean isInitSucceed() {
		return initSucceed;
	}

	public static void asyncInitWithFinish(Activity activity, InitResultCallback callback) {
		initSucceed = true;
		callback.onSuccess();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		return type == ItemService.class ? (T) new ItemService() : null;
	}
}
