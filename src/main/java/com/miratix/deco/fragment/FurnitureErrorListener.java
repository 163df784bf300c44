/*
 * Volley error callback for the furniture request. It maps the VolleyError to an integer network
 * state through NetErrorMapper, using the fragment's activity, then has UiUtils show the toast
 * that matches that state in the same activity.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class FurnitureErrorListener implements Response.ErrorListener {
    final ClassicsCaseFurnitureFragment fragment;

    FurnitureErrorListener(ClassicsCaseFurnitureFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onErrorResponse(VolleyError error) {
        int networkState = NetErrorMapper.getErrorCode(error, fragment.getActivity());
        UiUtils.showNetworkErrorToast(networkState, fragment.getActivity());
    }
}
