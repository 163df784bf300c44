package com.miratix.deco.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.VolleyErrorHelper;
import com.miratix.deco.utils.ToastUtil;

/**
 * Turns a failed feedback request into readable text with VolleyErrorHelper and shows it as a
 * toast; the submit button is usable again.
 */
class FeedBackErrorListener implements Response.ErrorListener {
    final FeedBackActivity activity;

    FeedBackErrorListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.submitButton.setEnabled(true);
        String errorMsg = VolleyErrorHelper.getMessage(volleyError, activity.appContext);
        ToastUtil.showErrorMessage(errorMsg, activity.appContext);
    }
}
