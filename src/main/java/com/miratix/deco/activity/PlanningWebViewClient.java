/*
 * Navigation callbacks for the PlanningActivity WebView: every link is intercepted and loaded in
 * the same view, the progress bar reappears on each page start, history is cleared once the start
 * URL finishes, and load errors show a long toast.
 */
package com.miratix.deco.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PlanningWebViewClient extends WebViewClient {
    final PlanningActivity activity;

    PlanningWebViewClient(PlanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.i(PlanningActivity.TAG, "onLoadResource url=" + url);
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i(PlanningActivity.TAG, "intercept url=" + url);
        // Returning true means the WebView never handles navigation itself, so a URL containing
        // "ios:##" is dropped, while any other URL becomes currentUrl, which lets
        // PlanningWebChromeClient show titles, and is loaded here.
        if (url.indexOf("ios:##") < 0) {
            activity.currentUrl = url;
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Once activity.url has loaded, clearHistory empties the back list, so the start page
        // becomes the bottom of the WebView's history.
        if (activity.url.equals(url)) {
            activity.webView.clearHistory();
        }
        Log.e(PlanningActivity.TAG, "onPageFinished WebView title=" + activity.title);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(activity.getApplicationContext(), "加载错误!",
                Toast.LENGTH_LONG).show();
    }

}
