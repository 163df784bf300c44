/*
 * Sends one TOP API call and turns the reply into an ApiResponse. execute runs prepare, then hands
 * url, params and headers to HttpUtil along with the client's app key and secret. POST also sends
 * the file params, and GET passes "UTF-8" instead. The body is split into one JSON object per
 * line, and a single-object reply is checked for an error_response. Every exception, including an
 * empty body, becomes an exception response. The callback then gets the result on the handler's
 * thread if one is set, else on the calling thread.
 */
package com.taobao.top.android.api;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.top.android.TopAndroidClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Request class is a wrapper for TOP API.
 */
public class Request {
    static final String TAG = "Request";
    protected TopAndroidClient client;
    protected String url;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected Map<String, FileParam> fileParams;
    /**
     * Optional; when null, execute only returns the response.
     */
    protected Callback callback;
    protected Object tag;
    protected HttpMethod method;

    /**
     * Not set by the constructor, only by setHandler; when null, the callback runs inside execute
     * on the caller's thread.
     */
    protected Handler handler;

    /**
     * Handle ApiResponse
     */
    public static interface Callback {
        void onComplete(ApiResponse response, Object tag);
    }

    public static enum HttpMethod {
        GET, POST
    }

    /**
     * Returns a response on failure too: every exception from prepare through parsing is caught
     * and wrapped with ApiResponse.of(e, null).
     */
    public ApiResponse execute() {
        ApiResponse resp = null;
        String content = null;
        try {
            // Runs inside the try, so a subclass hook that throws yields an exception response.
            prepare();

            // A null method makes this switch throw NullPointerException, which the catch below
            // turns into an exception response.
            switch (getMethod()) {
                case POST:
                    content =
                            HttpUtil.request(url, params, headers, fileParams,
                                    client.getAppKey(), client.getAppSecret());
                    break;
                case GET:
                    content =
                            HttpUtil.request(url, params, headers, "UTF-8", client.getAppKey(),
                                    client.getAppSecret());
                    break;
            }

            Log.d(TAG, content);

            // A null or empty body is thrown as IOException so it takes the same failure path as a
            // network error.
            if (!TextUtils.isEmpty(content)) {
                List<JSONObject> jsonObjs = parseResponse(content);
                ApiError error = null;
                // Only a one-object reply is checked for an error; with two CRLF-separated lines,
                // both objects are returned as data in a two-element list.
                if (jsonObjs.size() == 1) {
                    error = parseError(jsonObjs.get(0));
                    if (error != null) {
                        resp = ApiResponse.of(null, error);
                    }
                }
                if (resp == null) {
                    resp = new ApiResponse(null, jsonObjs);
                }
                resp.setBody(content);
            } else {
                throw new IOException("response is empty");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            resp = ApiResponse.of(e, null);
        }
        // The callback also sees failures, since resp is set on every path above.
        if (callback != null) {
            CallbackDispatcher call = new CallbackDispatcher(this, this, resp);
            Handler h = getHandler();
            if (h == null) {
                call.run();
            } else {
                h.post(call);
            }
        }
        return resp;
    }

    public RequestTask executeAsync() {
        RequestTask task = new RequestTask(this);
        task.submit();
        return task;
    }

    /**
     * Returns null unless the object holds an error_response whose code or sub_code is non-empty.
     * Missing fields read through optString instead of throwing, so an error with only a sub_code
     * still builds an ApiError.
     */
    private static ApiError parseError(JSONObject obj) throws JSONException {
        ApiError error = null;
        JSONObject errObj = obj.optJSONObject("error_response");
        if (errObj != null) {
            String code = errObj.optString("code");
            String msg = errObj.optString("msg");
            String sub_code = errObj.optString("sub_code");
            String sub_msg = errObj.optString("sub_msg");
            if (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(sub_code)) {
                error = new ApiError();
                error.setCode(code);
                error.setMsg(msg);
                error.setSubCode(sub_code);
                error.setSubMsg(sub_msg);
            }
        }
        return error;
    }

    /**
     * Each piece split on CRLF must be a complete JSON object; one malformed line throws
     * JSONException and the whole call fails. split drops trailing empty strings, so a final CRLF
     * adds no element.
     */
    private static List<JSONObject> parseResponse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            throw new IllegalArgumentException("jsonStr must not null.");
        }
        List<JSONObject> objList = new ArrayList<JSONObject>();
        // one JSON object per line
        String[] lines = jsonStr.split("\r\n");
        if (lines != null && lines.length > 0) {
            for (String line : lines) {
                objList.add(new JSONObject(line));
            }
        }
        return objList;
    }

    /**
     * Skips the client and url checks; execute dereferences client, so a subclass must set it
     * before calling execute.
     */
    protected Request() {}

    /**
     * Only client and url are validated; the maps, method, callback and tag may be null.
     */
    public Request(TopAndroidClient client, String url, Map<String, String> headers,
            Map<String, String> params, Map<String, FileParam> fileParams, HttpMethod method,
            Callback callback, Object tag) {
        if (client == null) {
            throw new IllegalArgumentException("client must not null");
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must not empty");
        }
        this.client = client;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.fileParams = fileParams;
        this.callback = callback;
        this.tag = tag;
        this.method = method;
    }

    /**
     * Hook run first in execute; the base version changes nothing and returns this.
     */
    public Request prepare() {
        return this;
    }

    public TopAndroidClient getClient() {
        return client;
    }

    public void setClient(TopAndroidClient client) {
        this.client = client;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, FileParam> getFileParams() {
        return fileParams;
    }

    public void setFileParams(Map<String, FileParam> fileParams) {
        this.fileParams = fileParams;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
