/*
 * Positive-button listener for the login prompt. It starts LoginActivity for a result with the
 * notlogin extra, so the calling activity gets the outcome in onActivityResult under
 * UiUtils.REQUEST_CODE_LOGIN.
 */
package com.miratix.deco.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.miratix.deco.activity.LoginActivity;

final class LoginRedirectListener implements DialogInterface.OnClickListener {
	final Activity activity;
	
	LoginRedirectListener(Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.activity, LoginActivity.class);
		intent.putExtra("notlogin", "notlogin");
		this.activity.startActivityForResult(intent, UiUtils.REQUEST_CODE_LOGIN);
	}
}
