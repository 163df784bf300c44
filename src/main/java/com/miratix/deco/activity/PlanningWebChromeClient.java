/*
 * Chrome callbacks for the PlanningActivity WebView: page titles go to titleView, load progress
 * drives progressBar, and touch-icon URLs are just printed.
 */
package com.miratix.deco.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PlanningWebChromeClient extends WebChromeClient {
    final PlanningActivity activity;

    PlanningWebChromeClient(PlanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title is shown only after PlanningWebViewClient has set currentUrl by intercepting a
        // navigation; titles arriving before that are dropped.
        if (activity.currentUrl != null) {
            activity.titleView.setText(title);
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        System.out.println(newProgress);
        activity.progressBar.setProgress(newProgress);
        // At 100 the bar is hidden; PlanningWebViewClient.onPageStarted makes it visible again for
        // the next load.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        System.out.println(url);
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

}
