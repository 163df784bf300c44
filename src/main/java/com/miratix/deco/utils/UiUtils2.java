/*
 * Static UI helpers for toggling the soft keyboard, the login prompt dialog, number formatting for
 * display, and one shared progress dialog. The progress dialog lives in a static field, so only
 * one is tracked app-wide: showProgress replaces the previous one and dismissProgress clears it.
 * Dialogs must be shown and dismissed on the main thread.
 */
package com.miratix.deco.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;

/**
 * 工具类
 * 
 */
public class UiUtils2 {
	
	public static final int TYPE_0 = 0;

	public static final int TYPE_1 = 1;

	public static final int TYPE_2 = 2;
	
	public static final int TYPE_3 = 3;
	
	public static final int LEVEL_0 = 0;
	
	public static final int LEVEL_1 = 1;

	public static final int LEVEL_2 = 2;
	
	public static final int LEVEL_3 = 3;

	public static final int CODE_1000 = 1000;

	public static final int CODE_1005 = 1005;

	public static final int MODE_4 = 4;

	/**
	 * Holds the most recent progress dialog, and through it the Context it was shown with, until
	 * dismissProgress runs.
	 */
	private static Dialog dialog;

	/**
	 * 弹出或隐藏键盘
	 */
	public static void toggleKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
		if (imm.isActive()) {
			// Flips keyboard visibility, showing it if hidden and hiding it if shown; does nothing
			// when no view is active in the input method.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
		// Only the window token of view is used, so any attached view of the same window works.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showLoginDialog(Activity activity, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("提示");
		alert.setMessage(message);
		// The positive button leads to LoginActivity through LoginRedirectListener; the negative
		// button only dismisses the dialog.
		alert.setPositiveButton("去登录", new LoginRedirectListener(activity));
		alert.setNegativeButton("再逛逛", new DismissDialogListener());
		alert.create().show();
	}

	/**
	 * 转换数据, 不包括小数
	 */
	public static String formatInteger(double result) {
		// DecimalFormat rounds half-even by default, so 2.5 gives 2 and 3.5 gives 4.
		DecimalFormat format = new DecimalFormat("#0");
		String str = format.format(result);
		return str;
	}

	/**
	 * 转换数据, 保留2位小数
	 */
	public static String formatPrice(double result) {
		// Always one or more integer digits and exactly two decimals, so 12.3 gives 12.30 and
		// 0.456 gives 0.46.
		DecimalFormat format = new DecimalFormat("#0.00");
		String str = format.format(result);
		return str;
	}

	/**
	 * 显示进度条, 自动隐藏以前的进度条
	 */
	public static final void showProgress(Context context, String title, String msg) {
		// Dismissing first keeps an earlier dialog from staying on screen after its reference is
		// overwritten.
		dismissProgress();
		// Null or empty title and msg fall back to the default texts.
		title = TextUtils.isEmpty(title) ? "请稍候" : title;
		msg = TextUtils.isEmpty(msg) ? "正在加载..." : msg;
		dialog = ProgressDialog.show(context, title, msg);
	}

	/**
	 * 隐藏进度条
	 */
	public static final void dismissProgress() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
