/*
 * Dialog button listener that kills the app's own process when clicked.
 */
package com.miratix.deco.utils;

import android.content.DialogInterface;

/**
 * 退出的点击事件监听器事件
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//杀死该应用进程
		android.os.Process.killProcess(android.os.Process.myPid());	
	}
}
