/*
 * Volley error callback for the My Design requests that use it: it maps the error to an app code
 * through NetErrorMapper and toasts the matching network message with the fragment's context.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class MyDesignErrorListener implements Response.ErrorListener {

	final MyDesignFragment fragment;

	MyDesignErrorListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errorCode = NetErrorMapper
				.getErrorCode(error, fragment.context);
		UiUtils.showNetworkErrorToast(errorCode, fragment.context);
	}

}
