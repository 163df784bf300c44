/*
 * Keeps navigation for the tips screen inside the same WebView, swallows links that contain
 * "ios:##", shows the progress bar as each page starts, and reports load errors with a toast.
 */
package com.miratix.deco.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class TipsWebViewClient extends WebViewClient {
    final TipsActivity host;

    TipsWebViewClient(TipsActivity host) {
        this.host = host;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.i(TipsActivity.TAG, "onLoadResource url=" + url);
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i(TipsActivity.TAG, "intercept url=" + url);
        // Returning true without loading means links of this form are ignored entirely.
        if (url.indexOf("ios:##") >= 0) {
            return true;
        }

        // Recording pendingUrl is what lets TipsWebChromeClient start showing page titles in the
        // header.
        host.pendingUrl = url;
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 页面开始加载的时候,显示进度条
        host.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Clearing history when the starting URL finishes leaves no earlier WebView entries behind
        // that page.
        if (host.url.equals(url)) {
            host.webView.clearHistory();
        }
        Log.e(TipsActivity.TAG, "onPageFinished WebView title=" + host.title);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // 访问失败
        Toast.makeText(host.getApplicationContext(), "加载错误!", Toast.LENGTH_LONG).show();
    }
}
