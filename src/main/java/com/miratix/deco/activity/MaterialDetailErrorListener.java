/*
 * Turns a failed material-detail request into readable text through VolleyErrorHelper and shows it
 * with ToastUtil, passing the application context to both calls; nothing else on the screen
 * changes.
 */
package com.miratix.deco.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.VolleyErrorHelper;
import com.miratix.deco.utils.ToastUtil;

class MaterialDetailErrorListener implements Response.ErrorListener {
    final MaterialDetailActivity activity;

    MaterialDetailErrorListener(MaterialDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String errorMsg = VolleyErrorHelper.getMessage(volleyError, activity.getApplicationContext());
        ToastUtil.showErrorMessage(errorMsg,activity.getApplicationContext());
    }
}
