/*
 * Volley error callback for the picture-upload request on the My Design screen: it maps the error
 * through NetErrorMapper and shows the matching network-error toast.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class MyDesignUploadErrorListener implements Response.ErrorListener {

	final MyDesignFragment fragment;

	MyDesignUploadErrorListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errorCode = NetErrorMapper
				.getErrorCode(error, fragment.context);
		UiUtils.showNetworkErrorToast(errorCode, fragment.context);
	}

}
