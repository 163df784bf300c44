/*
 * Handles a failed message request for the design fragment. The Volley error is mapped to a code
 * through NetErrorMapper and shown as a network-error toast using the fragment's context.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class ClassicsMessageErrorListener implements Response.ErrorListener {

	final ClassicsCaseDesignFragment fragment;

	ClassicsMessageErrorListener(ClassicsCaseDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(
				error, fragment.context), fragment.context);
	}

}
