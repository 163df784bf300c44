/*
 * Holder for requestWithHostPath: pathRes is a string resource id appended to the app_host string,
 * and each params entry becomes a /key/value path segment. TYPE_GET and TYPE_POST are values for
 * type; requestWithHostPath reads neither type nor parser.
 */
package com.miratix.deco.request;

import android.content.Context;

import com.miratix.deco.parser.AbstractResponseParser;

import java.util.HashMap;

public class HostRequest {
	public static final int TYPE_GET = 0;
	public static final int TYPE_POST = 1;
	public int pathRes;
	public Context context;
	public HashMap<String, String> params;
	public AbstractResponseParser<?> parser;
	public int type;

	public HostRequest() {
	}

	public HostRequest(int pathRes, Context context,
			HashMap<String, String> params, AbstractResponseParser<?> parser, int type) {
		this.pathRes = pathRes;
		this.context = context;
		this.params = params;
		this.parser = parser;
		this.type = type;
	}
}
