/*
 * Volley string request with cookie handling that posts the parameter map carried by a
 * QueryRequest, keeping a reference to the owning fragment.
 */
package com.miratix.deco.fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.miratix.deco.net.CookieStringRequest;
import com.miratix.deco.request.QueryRequest;

import java.util.Map;

class FragmentRequest extends CookieStringRequest {
	final BaseFragment fragment;
	final QueryRequest params;
	FragmentRequest(BaseFragment fragment, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener, QueryRequest params) {
		super(method, url, listener, errorListener);
		this.fragment = fragment;
		this.params = params;
	}

	// Post the request's own parameters when it has any
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// params itself must be non-null; only its inner map may be null, and then the parent's
		// getParams supplies the body.
		return params.params != null ? params.params : super.getParams();
	}
}
