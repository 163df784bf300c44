// Stand-in for the Tencent QQ SDK: the app id and the signed-in user's openid and access token.
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
