/*
 * Holder for requestWithCacheFlag, which reads url as the full address and passes shouldCache to
 * the request's setShouldCache.
 */
package com.miratix.deco.request;

import android.content.Context;

import java.util.HashMap;

public class CacheRequest {
	public String url;
	public Context context;
	public HashMap<String, String> params;
	public boolean shouldCache = true;
}
