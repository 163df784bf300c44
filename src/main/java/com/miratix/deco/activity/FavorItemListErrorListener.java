/*
 * Volley error callback for the favourite item list request: NetErrorMapper turns the VolleyError
 * into an error code using the application context, and UiUtils shows the matching network error
 * toast, leaving the list as it was.
 */
package com.miratix.deco.activity;

import com.android.volley.VolleyError;

import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class FavorItemListErrorListener implements com.android.volley.Response.ErrorListener {

    final ShowMyFavorItemActivity activity;

    FavorItemListErrorListener(ShowMyFavorItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(error, activity.getApplicationContext()),
                activity.getApplicationContext());
    }
}
