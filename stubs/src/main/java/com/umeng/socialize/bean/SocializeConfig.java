// Stand-in for the Umeng social SDK (SocializeConfig): holds no SSO handlers, since the stand-in never starts a
// platform's app for a result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static final SocializeConfig CONFIG = new SocializeConfig();

	public static SocializeConfig getSocializeConfig() {
		return CONFIG;
	}

	/** The handler waiting for the result with this request code: none here. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
