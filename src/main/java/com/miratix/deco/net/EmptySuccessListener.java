/*
 * Volley success listener that discards the response body, for requests sent without a callback.
 */
package com.miratix.deco.net;

import com.android.volley.Response;

final class EmptySuccessListener implements Response.Listener<String> {
        @Override
        public void onResponse(String s) {

        }
}
