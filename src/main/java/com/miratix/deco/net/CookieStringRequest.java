/*
 * Volley string request that adds a login cookie header when one has been set.
 */
package com.miratix.deco.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 带登录 cookie (Cookie 请求头) 的字符串请求
 */
public class CookieStringRequest extends StringRequest {
	private String cookie;

	public CookieStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public CookieStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	/**
	 * Must be called before the queue sends the request, because getHeaders reads the cookie at
	 * that point.
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Copied into a new map because Volley's default headers can be an immutable empty map,
		// which would reject put.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		// With no cookie set, the request goes out with only the default headers.
		if (cookie != null) {
			headers.put("Cookie", cookie);
		}
		return headers;
	}
}
