// Stand-in for the Tencent QQ SDK: the signed-in user's openid, which the UserInfo stand-in checks.
package com.tencent.connect.auth;

public class QQToken {

	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
