/*
 * Volley error callback for the classic-case material screen: it turns the error into an app error
 * code through NetErrorMapper and shows the matching network-error toast, using the fragment's
 * activity as context.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class ClassicsCaseMaterialErrorListener implements Response.ErrorListener {

	final ClassicsCaseMaterialFragment fragment;

	ClassicsCaseMaterialErrorListener(ClassicsCaseMaterialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errorCode = NetErrorMapper.getErrorCode(error,
				fragment.getActivity());
		UiUtils.showNetworkErrorToast(errorCode, fragment.getActivity());
	}

}
