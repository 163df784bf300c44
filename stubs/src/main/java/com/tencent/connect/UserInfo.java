// Stand-in for the Tencent QQ SDK (UserInfo): answers the signed-in user's profile as the JSON the SDK gives
// ({ret, msg, nickname, figureurl_qq_2}), from the identity a test set with Tencent.setTestIdentity, when the token
// belongs to that user; otherwise the listener gets an error. Answers come on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String openId = token.getOpenId();
		final String testOpenId = Tencent.getTestOpenId();
		final String nickname = Tencent.getTestNickname();
		final String headUrl = Tencent.getTestHeadUrl();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (openId == null || !openId.equals(testOpenId)) {
				listener.onError(new UiError());
				return;
			}
			// The profile picture under the size key the app reads.
			Map<String, Object> response = new HashMap<String, Object>();
			// Only these four keys are answered; the SDK's reply also has gender and the other
			// picture sizes.
			response.put("ret", 0);
			response.put("msg", "");
			response.put("nickname", nickname);
			response.put("figureurl_qq_2", headUrl);
			listener.onComplete(new JSONObject(response));
		});
	}
}
