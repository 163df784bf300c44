package com.miratix.deco.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Passes the error to the listener NetTask stored most recently, if one is stored.
 */
final class NetTaskErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (NetTask.activityCallback != null)
                NetTask.activityCallback.onFailure(error);
        }
}
