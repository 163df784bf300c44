package com.miratix.deco.net;

import com.android.volley.Response;
import com.miratix.deco.request.HostRequest;

import org.json.JSONException;

/**
 * Parses the body with the request's parser and passes the result to the listener NetTask stored
 * most recently. A parse failure is only logged, so no callback runs; nor does one while no listener
 * is stored.
 */
final class NetTaskSuccessListener implements Response.Listener<String> {

        final HostRequest callback;

        NetTaskSuccessListener(HostRequest callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(String string) {
            try {
                //返回数据解析
                if (NetTask.activityCallback != null)
                    NetTask.activityCallback.onSuccess(callback.parser.parse(string));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
}
