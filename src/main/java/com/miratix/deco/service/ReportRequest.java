/*
 * A Volley string request that carries the JSON of the pending events as the single form parameter
 * s. The service reference is stored, but getParams reads only query.
 */
package com.miratix.deco.service;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.miratix.deco.net.BaseStringRequest;

import java.util.HashMap;
import java.util.Map;

class ReportRequest extends BaseStringRequest {
	final ReportService service;
	final String query;

	ReportRequest(ReportService service, String url, Listener listener,
			ErrorListener errorListener, String query) {
		super(url, listener, errorListener);
		this.service = service;
		this.query = query;
	}

	// 请求参数
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A new map is built on every call, so repeated calls by Volley return the same single
		// entry.
		Map<String, String> map = new HashMap<String, String>();
		map.put("s", query);
		return map;
		
	}

}
