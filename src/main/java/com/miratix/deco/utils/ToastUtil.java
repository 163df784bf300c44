/*
 * Three names for one toast, each handing the message to UiUtils.showToast; showErrorMessage takes
 * its two arguments in the opposite order.
 */
package com.miratix.deco.utils;

import android.content.Context;

/**
 * 提示信息: 同 UiUtils.showToast
 */
public class ToastUtil {
	public static void showToast(Context context, String message) {
		UiUtils.showToast(context, message);
	}

	public static void showMessage(Context context, String message) {
		UiUtils.showToast(context, message);
	}

	public static void showErrorMessage(String message, Context context) {
		UiUtils.showToast(context, message);
	}
}
