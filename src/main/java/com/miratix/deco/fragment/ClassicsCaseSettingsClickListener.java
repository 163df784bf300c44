/*
 * Click handler that opens the device's main system Settings screen by launching a
 * Settings.ACTION_SETTINGS intent from the cases fragment.
 */
package com.miratix.deco.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class ClassicsCaseSettingsClickListener implements View.OnClickListener {

	final ClassicsCaseFragment fragment;

	ClassicsCaseSettingsClickListener(ClassicsCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		fragment.startActivity(intent);
	}
}
