/*
 * Maps a Volley error to a user-facing message, using the code that NetErrorMapper gives.
 */
package com.miratix.deco.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.miratix.deco.R;

/**
 * 网络错误的提示文字: 按 NetErrorMapper 的错误码, 文字同 UiUtils.showNetworkErrorToast
 */
public class VolleyErrorHelper {
	public static String getMessage(VolleyError error, Context context) {
		switch (NetErrorMapper.getErrorCode(error, context)) {
		case 3001:
			return context.getString(R.string.common_msg_neterror);
		case 3002:
			return "连接超时";
		case 3003:
			return "服务器异常";
		case 3004:
			return "url地址错误,请更新到最新版本!";
		// Any other code, including unknown ones, falls back to a generic retry message.
		default:
			return "网络异常,请稍后再试~";
		}
	}
}
