/*
 * Volley error callback for the favourite picture requests: the error is mapped to a code through
 * NetErrorMapper with the activity's appContext and shown as a network error toast.
 */
package com.miratix.deco.activity;

import com.android.volley.VolleyError;

import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class FavorPicErrorListener implements com.android.volley.Response.ErrorListener {

    final ShowMyfavorPicActivity activity;

    FavorPicErrorListener(ShowMyfavorPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(error, activity.appContext), activity.appContext);
    }
}
