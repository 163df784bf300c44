package com.miratix.deco.activity;

import android.view.View;

import com.android.volley.VolleyError;
import com.miratix.deco.net.VolleyErrorHelper;
import com.miratix.deco.utils.ToastUtil;

/**
 * This is the Volley error callback for the program list. It shows what went wrong as a toast.
 */
class ProgramListErrorListener implements com.android.volley.Response.ErrorListener {

    final ProgramListActivity activity;

    ProgramListErrorListener(ProgramListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingLayout.setVisibility(View.GONE);
        ToastUtil.showErrorMessage(VolleyErrorHelper.getMessage(error, activity.appContext), activity.appContext);
    }
}
