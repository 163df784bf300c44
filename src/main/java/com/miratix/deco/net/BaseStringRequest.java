/*
 * A cookie-carrying string request fixed to POST; callers supply only the url and the listeners.
 */
package com.miratix.deco.net;

import com.android.volley.Response;

/**
 * POST 的字符串请求, 表单参数由子类的 getParams() 给出
 */
public class BaseStringRequest extends CookieStringRequest {
	public BaseStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
	}
}
