/*
 * Volley error callback for the request that adds a size: NetErrorMapper maps the VolleyError to a
 * code with the application context, and UiUtils shows the network error toast.
 */
package com.miratix.deco.activity;

import com.android.volley.VolleyError;

import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class SizeTplIdErrorListener implements com.android.volley.Response.ErrorListener {
    final RoomSizeDetailActivity activity;

    SizeTplIdErrorListener(RoomSizeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        UiUtils.showNetworkErrorToast(NetErrorMapper
                .getErrorCode(error, activity.getApplicationContext()), activity.getApplicationContext());
    }

}
