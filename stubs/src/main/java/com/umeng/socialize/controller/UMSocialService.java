// Stand-in for the Umeng social SDK (UMSocialService): signs in as the account a test set with setTestAccount and
// answers that account's data; with none set, sign-in is cancelled and the data call fails. Answers come on the
// main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final int STATUS_OK = 200;
	private static final int STATUS_FAILED = -1;

	private static String testUid;
	private static String testScreenName;
	private static String testProfileImageUrl;

	/** For tests: the platform account that sign-in answers with; a null uid means nobody signs in. */
	public static void setTestAccount(String uid, String screenName, String profileImageUrl) {
		testUid = uid;
		testScreenName = screenName;
		testProfileImageUrl = profileImageUrl;
	}

	UMSocialService() {
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		listener.onStart(platform);
		final String uid = testUid;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (uid == null) {
				listener.onCancel(platform);
				return;
			}
			Bundle value = new Bundle();
			// Only uid is put; the SDK's bundle also holds the access token and its expiry.
			value.putString("uid", uid);
			listener.onComplete(value, platform);
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		listener.onStart();
		final String uid = testUid;
		final String screenName = testScreenName;
		final String profileImageUrl = testProfileImageUrl;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (uid == null) {
				listener.onComplete(STATUS_FAILED, null);
				return;
			}
			Map<String, Object> info = new HashMap<String, Object>();
			// Only these two keys are answered; the SDK's Sina data also has the uid, gender,
			// location and more.
			info.put("screen_name", screenName);
			info.put("profile_image_url", profileImageUrl);
			listener.onComplete(STATUS_OK, info);
		});
	}
}
