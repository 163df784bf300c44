/*
 * Holder for requestWithParams, which appends each params entry to url as &key=value, so url
 * should already hold a query string. The class has no field that stores TYPE_GET or TYPE_POST.
 */
package com.miratix.deco.request;

import android.content.Context;

import com.miratix.deco.parser.AbstractResponseParser;

import java.util.HashMap;

public class ParamRequest {
	public static final int TYPE_GET = 0;
	public static final int TYPE_POST = 1;
	public String url;
	public Context context;
	public HashMap<String, String> params;
	public AbstractResponseParser<?> parser;

	public ParamRequest() {
	}

	public ParamRequest(String url, Context context,
			HashMap<String, String> params, AbstractResponseParser<?> parser) {
		this.url = url;
		this.context = context;
		this.params = params;
		this.parser = parser;
	}
}
