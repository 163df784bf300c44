/*
 * Volley error listener that ignores every failure; NetTask.requestQuietly pairs it with
 * EmptySuccessListener.
 */
package com.miratix.deco.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class EmptyErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
}
