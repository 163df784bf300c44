// Stand-in for the Tencent QQ SDK (Tencent): QQ sign-in answers with the identity a test set with
// setTestIdentity, as the JSON the SDK gives ({ret, openid, access_token, expires_in}); with none set the
// sign-in is cancelled. Answers come on the main thread; no QQ app or web page is opened.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {

	/** Seconds a QQ access token lasts (90 days). */
	private static final String EXPIRES_IN = "7776000";

	private static String testOpenId;
	private static String testNickname;
	private static String testHeadUrl;

	/** For tests: the QQ user that sign-in answers with; a null openid means nobody signs in. */
	public static void setTestIdentity(String openId, String nickname, String headUrl) {
		testOpenId = openId;
		testNickname = nickname;
		testHeadUrl = headUrl;
	}

	/** The identity set for tests, read by the UserInfo stand-in. */
	public static String getTestOpenId() {
		return testOpenId;
	}

	public static String getTestNickname() {
		return testNickname;
	}

	public static String getTestHeadUrl() {
		return testHeadUrl;
	}

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	/** The token is not kept: the stand-in checks only the openid. */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	/**
	 * scope and activity are ignored; the SDK asks the user to grant the permissions that scope
	 * names.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		final String openId = testOpenId;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (openId == null) {
				listener.onCancel();
				return;
			}
			String accessToken = UUID.randomUUID().toString().replace("-", "");
			Map<String, Object> response = new HashMap<String, Object>();
			response.put("ret", 0);
			response.put("openid", openId);
			response.put("access_token", accessToken);
			response.put("expires_in", EXPIRES_IN);
			listener.onComplete(new JSONObject(response));
		});
	}
}
