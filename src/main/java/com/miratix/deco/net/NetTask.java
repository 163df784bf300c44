/*
 * Sends string requests through one shared, lazily created Volley queue and routes their results
 * to a static listener. request builds a GET or POST URL from the app host, a path resource and
 * key/value segments. NetTaskSuccessListener passes the body to the request's parser, and
 * NetTaskErrorListener receives failures. Both listeners read activityCallback. request overwrites
 * it only when the calling activity implements the listener interface, so results go to whichever
 * activity set it last. Every request carries the same tag, so cancelAll drops them together.
 */
package com.miratix.deco.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.miratix.deco.R;
import com.miratix.deco.callback.NetCallbacks;
import com.miratix.deco.request.HostRequest;

import java.util.Map;

public abstract class NetTask {

    /**
     * Read by both NetTask listeners. It is left unchanged when a caller doesn't implement the
     * interface, so a later request's results still go to the earlier activity.
     */
    static NetCallbacks.VolleyResultListener activityCallback;//接口回调

    private static RequestQueue requestQueue;

    public static final String TAG = "nettask";

    /**
     * Double-checked creation: the outer test skips locking once the queue exists, and the inner
     * test stops two threads that both saw null from each building a queue.
     */
    private static RequestQueue getRequestQueue(Context context) {

        if (requestQueue == null)
            synchronized (NetTask.class) {
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(context);
            }

        return requestQueue;
    }//create request queue

    /**
     * volley 架构使用注意
     *
     * @param context    activity对象
     * @param hostRequest 封装好的request
     */
    public static void request(Activity context, HostRequest hostRequest) {
        if (context instanceof NetCallbacks.VolleyResultListener)
            activityCallback = (NetCallbacks.VolleyResultListener) context;

        requestQueue = getRequestQueue(context);

        // app_host + 路径 + "/key/value"...
        String url = context.getString(R.string.app_host) + context.getString(hostRequest.pathRes);
        // Each param appends "/key/value", with only the value URI-encoded. For example, {id: "a
        // b"} turns .../path into .../path/id/a%20b. Segment order follows the map's iteration
        // order.
        if (hostRequest.params != null)
            for (Map.Entry<String, String> entry : hostRequest.params.entrySet())
                url = url + "/" + entry.getKey() + "/" + Uri.encode(entry.getValue());

        // Any type other than TYPE_POST is sent as GET.
        StringRequest stringRequest = new StringRequest(hostRequest.type == HostRequest.TYPE_POST ? StringRequest.Method.POST
                : StringRequest.Method.GET, url, new NetTaskSuccessListener(hostRequest), new NetTaskErrorListener());
        stringRequest.setTag(TAG);//add something unique tag to distinguish from other requests
        requestQueue.add(stringRequest);
    }


    /**
     * 执行后台请求，无回调
     */
    public static void requestQuietly(Context context) {
        requestQueue = getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "", new EmptySuccessListener(), new EmptyErrorListener());
        stringRequest.setTag(TAG);//add something unique tag to distinguish from other requests
        requestQueue.add(stringRequest);
    }



    /**
     * 取消指定请求
     */
    public static void cancelAll() {
        // Before the first request creates the queue there is nothing to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

}
