/*
 * Handles a failed request for the design fragment. NetErrorMapper turns the Volley error into a
 * code, and UiUtils shows that code as a network-error toast in the fragment's context.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class ClassicsDesignErrorListener implements Response.ErrorListener {

	final ClassicsCaseDesignFragment fragment;

	ClassicsDesignErrorListener(ClassicsCaseDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(
				error, fragment.context), fragment.context);
	}

}
