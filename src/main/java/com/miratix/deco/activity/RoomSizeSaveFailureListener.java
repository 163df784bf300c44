/*
 * Volley error callback for the room size save request: the VolleyError is mapped to a code
 * through NetErrorMapper and shown as a network error toast using the application context.
 */
package com.miratix.deco.activity;

import com.android.volley.VolleyError;

import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class RoomSizeSaveFailureListener implements com.android.volley.Response.ErrorListener {
    final RoomSizeDetailActivity activity;

    RoomSizeSaveFailureListener(RoomSizeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        UiUtils.showNetworkErrorToast(NetErrorMapper
                .getErrorCode(error, activity.getApplicationContext()),
                (activity.getApplicationContext()));
    }
}
