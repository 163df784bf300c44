/*
 * Volley error callback for the decoration-tips screen: it hides the loading indicator, shows the
 * network-error toast mapped from the error, and replaces the title list with the no-network
 * layout.
 */
package com.miratix.deco.fragment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class DecoTipsErrorListener implements Response.ErrorListener {

	final DecoTipsFragment fragment;

	DecoTipsErrorListener(DecoTipsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The loading layout is hidden first so it does not stay on screen over the error state.
		fragment.loadingLayout.setVisibility(View.GONE);
		int errorCode = NetErrorMapper.getErrorCode(error, fragment.context);
		UiUtils.showNetworkErrorToast(errorCode, fragment.context);
		fragment.titleList.setVisibility(View.GONE);
		fragment.noNetworkLayout.setVisibility(View.VISIBLE);
	}

}
