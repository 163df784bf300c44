/*
 * Handles a failed funds request. The Volley error is converted to a code through NetErrorMapper
 * and shown as a network-error toast, with the fragment's activity as the context.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class MyFundsErrorListener implements Response.ErrorListener {

	final MyFundsFragment fragment;

	MyFundsErrorListener(MyFundsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(
				error, fragment.getActivity()), fragment.getActivity());

	}
}
