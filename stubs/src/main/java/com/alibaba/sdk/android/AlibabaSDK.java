// Stand-in for the Alibaba (Taobao) trade SDK: initialisation always succeeds, and the only service
// is the stand-in ItemService (browser, answers unpaid).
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

	public static <T> T getService(Class<T> type) {
		// The type is ignored and a new ItemService is always made, so asking for any other
		// service throws ClassCastException; the SDK answers with the service kept for each type.
		return type.cast(new ItemService());
	}
}
