// Stand-in for the Umeng social SDK: a platform's single sign-on handler, which takes the result of the
// platform's app.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
