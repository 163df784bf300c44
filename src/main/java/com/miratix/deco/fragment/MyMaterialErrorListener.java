/*
 * Handles a failed materials request. The Volley error is mapped to a code and shown as a
 * network-error toast, then the fragment's loading state is set to 1.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class MyMaterialErrorListener implements Response.ErrorListener {

	final MyMaterialFragment fragment;

	MyMaterialErrorListener(MyMaterialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(
				error, fragment.getActivity()), fragment.getActivity());
		fragment.updateLoadingState(1);
	}
}
