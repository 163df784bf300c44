/*
 * Volley error listener that turns any failed request into a short toast.
 */
package com.miratix.deco.listener;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.VolleyErrorHelper;

/**
 * Shows the network error of a failed request as a toast.
 */
public class VolleyErrorListener implements Response.ErrorListener {
	private Context context;

	public VolleyErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The text comes from VolleyErrorHelper, so the wording follows its error code mapping;
		// the context must still be valid when the error arrives.
		Toast.makeText(context, VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT).show();
	}
}
