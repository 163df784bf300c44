// Stand-in for the Alibaba (Taobao) trade SDK: the callback of AlibabaSDK.asyncInitWithFinish.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String msg);
}
