/*
 * Holder for requestWithQuery, which appends query after "mouth.php?" on the API host and hands
 * the whole object to the POST request.
 */
package com.miratix.deco.request;

import android.content.Context;

import java.util.HashMap;

public class QueryRequest {
	public String query;
	public Context context;
	public HashMap<String, String> params;
}
