/*
 * Dialog button listener that opens LoginActivity with the extra "notlogin" through the stored
 * Fragment, so the result returns to that fragment's onActivityResult under
 * UiUtils.REQUEST_CODE_LOGIN.
 */
package com.miratix.deco.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.miratix.deco.activity.LoginActivity;

/**
 * 登陆的点击事件监听器事件
 */
final class LoginClickListener implements DialogInterface.OnClickListener{
	final Fragment fragment;
	LoginClickListener(Fragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(fragment.getActivity(),
				LoginActivity.class);
		intent.putExtra("notlogin", "notlogin");
		fragment.startActivityForResult(intent, UiUtils.REQUEST_CODE_LOGIN);
	}
}
