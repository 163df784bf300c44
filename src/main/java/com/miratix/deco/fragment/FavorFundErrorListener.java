/*
 * Volley error callback for the favourite-fund list: it converts the error to an app error code
 * with NetErrorMapper and shows the matching network-error toast in the fragment's activity.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class FavorFundErrorListener implements Response.ErrorListener {

	final FavorFundFragment fragment;

	FavorFundErrorListener(FavorFundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errorCode = NetErrorMapper.getErrorCode(error,
				fragment.getActivity());
		UiUtils.showNetworkErrorToast(errorCode, fragment.getActivity());
	}

}
