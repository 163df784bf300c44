/*
 * A Volley string request, built on CookieStringRequest, whose form parameters come from a
 * QueryRequest; it also keeps a reference to the BaseActivity that created it.
 */
package com.miratix.deco.activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.miratix.deco.net.CookieStringRequest;
import com.miratix.deco.request.QueryRequest;

import java.util.Map;

class BaseActivityRequest extends CookieStringRequest {
    final BaseActivity host;
    final QueryRequest params;

    BaseActivityRequest(BaseActivity host, int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, QueryRequest params) {
        super(method, url, listener, errorListener);
        this.host = host;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // params itself must be non-null, but its inner map may be null, in which case the
        // superclass's default parameters are used.
        return (params.params != null) ? params.params : super.getParams();
    }
}
