package com.miratix.deco.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Errors are ignored, so the stored listener gets no call on failure.
 */
final class NetTaskErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {

        }
}
