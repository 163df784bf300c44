/*
 * Volley error callback for the funds request. It turns the VolleyError into an integer network
 * state with NetErrorMapper, using the fragment's activity, and passes that state to UiUtils,
 * which shows the matching toast in the same activity.
 */
package com.miratix.deco.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class FundsErrorListener implements Response.ErrorListener {
    final ClassicsCaseFundsFragment fragment;

    FundsErrorListener(ClassicsCaseFundsFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onErrorResponse(VolleyError error) {
        int networkState = NetErrorMapper.getErrorCode(error, fragment.getActivity());
        UiUtils.showNetworkErrorToast(networkState, fragment.getActivity());
    }
}
