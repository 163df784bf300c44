/*
 * Maps a Volley failure object to an app-level integer code. Checks run in order: a timeout gives
 * 3002, and a server or auth failure is refined by its HTTP status. A network or no-connection
 * failure gives 3001. Anything else gives 3000, including null, because instanceof is false for
 * null.
 */
package com.miratix.deco.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class NetErrorMapper {
    /**
     * For example, a ServerError whose response has status 500 returns 3003, and a TimeoutError
     * returns 3002 without any status lookup.
     */
    public static int getErrorCode(Object err, Context context) {
        if (err instanceof TimeoutError) {
            return 3002;
        } else if (isServerError(err)) {
            return getHttpErrorCode(err, context);
        } else if (isNetworkError(err)) {
            return 3001;
        } else {
            return 3000;
        }
    }

    private static boolean isNetworkError(Object err) {
        return err instanceof NetworkError || err instanceof NoConnectionError;
    }

    private static boolean isServerError(Object err) {
        return err instanceof ServerError || err instanceof AuthFailureError;
    }

    /**
     * The cast holds because only ServerError or AuthFailureError reach here. Status 404, 422 or
     * 401 gives 3004, any other status gives 3003, and an error without a response gives 3000.
     */
    private static int getHttpErrorCode(Object err, Context context) {
        NetworkResponse networkResponse = ((VolleyError) err).networkResponse;
        int code;
        if (networkResponse != null) {
            switch (networkResponse.statusCode) {
                case 404:
                case 422:
                case 401:
                    code = 3004;
                    break;
                default:
                    code = 3003;
                    break;
            }
        }else {
            code = 3000;
        }
        return code;
    }

}
