/*
 * Updates the tips screen's header and progress bar from WebView loading events, working together
 * with TipsWebViewClient.
 */
package com.miratix.deco.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TipsWebChromeClient extends WebChromeClient {
    final TipsActivity host;

    TipsWebChromeClient(TipsActivity host) {
        this.host = host;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // The title is shown only once pendingUrl is set, that is, after TipsWebViewClient has
        // intercepted a link.
        if (host.pendingUrl != null) {
            host.tv_head_title.setText(title);
        }
        super.onReceivedTitle(webView, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        System.out.println(newProgress);
        host.progressBar.setProgress(newProgress);
        // The bar is hidden at 100; TipsWebViewClient.onPageStarted makes it visible again for the
        // next page.
        if (newProgress == 100) {
            host.progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        System.out.println(url);
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }
}
