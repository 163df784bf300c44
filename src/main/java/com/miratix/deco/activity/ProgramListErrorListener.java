package com.miratix.deco.activity;

import android.view.View;

import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

/**
 * This is the Volley error callback for the program list. The loading overlay goes and the network toast
 * is shown.
 */
class ProgramListErrorListener implements com.android.volley.Response.ErrorListener {

    final ProgramListActivity activity;

    ProgramListErrorListener(ProgramListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingLayout.setVisibility(View.GONE);
        UiUtils.showNetworkErrorToast(NetErrorMapper.getErrorCode(error, activity.appContext), activity.appContext);
    }
}
