/*
 * A dialog button listener that opens the system wireless and network settings through its stored
 * context, whichever button was pressed.
 */
package com.miratix.deco.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开系统的无线和网络设置
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
	final Context context;

	SettingsClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
