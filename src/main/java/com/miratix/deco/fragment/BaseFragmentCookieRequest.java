/*
 * Volley string request, built on the cookie-carrying base request, whose form parameters come
 * from the CacheRequest it is given when that holds a params map.
 */
package com.miratix.deco.fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.miratix.deco.net.CookieStringRequest;
import com.miratix.deco.request.CacheRequest;

import java.util.Map;

class BaseFragmentCookieRequest extends CookieStringRequest {

	final BaseFragment fragment;
	final CacheRequest params;

	BaseFragmentCookieRequest(BaseFragment fragment, int method, String url,
							  Response.Listener<String> listener,
							  Response.ErrorListener errorListener, CacheRequest params) {
		super(method, url, listener, errorListener);
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// When the CacheRequest's map is null, this falls back to whatever the superclass returns.
		return this.params.params != null ? this.params.params
				: super.getParams();
	}

}
