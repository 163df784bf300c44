/*
 * Volley error callback for the favourite item replace request: NetErrorMapper maps the
 * VolleyError to a code with the application context, and UiUtils shows the matching network error
 * toast.
 */
package com.miratix.deco.activity;

import com.android.volley.VolleyError;

import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class FavorItemReplaceErrorListener implements com.android.volley.Response.ErrorListener {

    final ShowMyFavorItemActivity activity;

    FavorItemReplaceErrorListener(ShowMyFavorItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(error, activity.getApplicationContext()),
                activity.getApplicationContext());
    }
}
