package com.miratix.deco.activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.miratix.deco.net.CookieStringRequest;
import com.miratix.deco.request.CacheRequest;

import java.util.Map;

/**
 * Request whose getParams() returns the map carried by requestParams when one is set.
 */
class HeaderRequest extends CookieStringRequest {

	final BaseActivity activity;
	final CacheRequest requestParams;
	
	HeaderRequest(BaseActivity activity, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,CacheRequest requestParams) {
		super(method, url, listener, errorListener);
		this.activity = activity;
		this.requestParams = requestParams;
	}
	
	// prefers the map carried by requestParams when one is set
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// requestParams must be non-null; a null params map falls back to the inherited result.
		return this.requestParams.params != null ? this.requestParams.params : super.getParams();
	}
	
}
