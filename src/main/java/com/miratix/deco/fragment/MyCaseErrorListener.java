/*
 * Volley error callback for the My Case request; a failed request leaves the screen as it was and
 * shows the user no message.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MyCaseErrorListener implements Response.ErrorListener {

	final MyCaseFragment fragment;

	MyCaseErrorListener(MyCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Errors are ignored here.
	}

}
