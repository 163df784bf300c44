// Stand-in for the Umeng social SDK: the platforms a user can sign in with (Sina Weibo on the login screen).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA
}
