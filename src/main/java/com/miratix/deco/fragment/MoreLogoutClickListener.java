/*
 * Positive-button handler of the logout dialog on the More screen: it blanks the stored login data
 * in shared preferences, clears the in-memory cookie and login id, and resets the header views to
 * the logged-out state.
 */
package com.miratix.deco.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.miratix.deco.ApiConfig;

class MoreLogoutClickListener implements DialogInterface.OnClickListener {

	final MoreFragment fragment;

	MoreLogoutClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// This sets the same mycasereload flag that the design screens set after changes. commit
		// writes it synchronously before the views are reset.
		fragment.preferences.edit().putString("cookie", "")
				.putString("uid", "").putString("roomsinfo", "")
				.putString("loginName", null).putString("loginId", "")
				.putString("headurl", "http://www.app-host.example/Public/Home/static/images/headPic.png")
				.putBoolean("mycasereload", true).commit();
		fragment.loginCookie = null;
		// The favourite screens read a non-empty ApiConfig.loginId as logged in.
		ApiConfig.loginId = "";

		fragment.nicknameView.setText("未登录");
		fragment.imageLoader.displayImage(fragment.defaultHeadUrl,
				fragment.headImage);
		fragment.logoutRow.setVisibility(View.GONE);
		fragment.loginRow.setVisibility(View.VISIBLE);

	}

}
