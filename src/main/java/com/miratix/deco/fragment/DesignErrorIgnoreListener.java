/*
 * Error listener for MyDesignFragment requests. Its callback is empty, so a failed request shows
 * no toast and changes no state.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DesignErrorIgnoreListener implements Response.ErrorListener {

	final MyDesignFragment fragment;

	DesignErrorIgnoreListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

}
