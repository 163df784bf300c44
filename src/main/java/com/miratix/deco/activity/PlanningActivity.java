/*
 * Displays a web page whose title and URL come from the launching intent. It uses a WebView with
 * JavaScript enabled and an object exposed to scripts as "deco". Page events go to
 * PlanningWebViewClient and PlanningWebChromeClient, both built with this activity. A
 * swipe-to-refresh reloads currentUrl, and back closes the screen.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.utils.JavaScriptInterface;
import com.umeng.analytics.MobclickAgent;

public class PlanningActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	static final String								TAG				= TipsActivity.class.getSimpleName();

	/**
	 * Appended to the app's files directory to form one path used for both WebView database and
	 * app cache storage.
	 */
	private static final String						CACHE_DIR_NAME	= "/webcache";
	private SwipeRefreshLayout						refreshLayout;
	// 展示的标题
	String											title;
	/**
	 * Package-visible and not assigned in this class, and onRefresh does nothing while it is null.
	 */
	String											currentUrl;
	// 展示的网页路径
	String											url;
	// 展示的页面名称
	TextView										titleView;
	// 加载资源
	WebView											webView;
	// 进度条
	ProgressBar										progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips_content);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		initViews();
	}

	private void initViews() {
		ImageButton btn = (ImageButton) findViewById(R.id.btn_head_left);
		btn.setOnClickListener(new BackClickListener(this));
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		webView = (WebView) findViewById(R.id.webview);
		configureWebSettings();
		refreshLayout.setOnRefreshListener(this);
		titleView.setText(title);
		// All four refresh indicator colors are white.
		refreshLayout.setColorScheme(android.R.color.white, android.R.color.white, android.R.color.white, android.R.color.white);
		progressBar = (ProgressBar) findViewById(R.id.pb_show_view);
		webView.setWebViewClient(new PlanningWebViewClient(this));
		webView.setWebChromeClient(new PlanningWebChromeClient(this));
		// The intent's URL loads only after the settings and both clients are in place.
		webView.loadUrl(url);
	}

	private void configureWebSettings() {
		// JavaScript must be on for pages to call the "deco" interface added below.
		webView.getSettings().setJavaScriptEnabled(true);
		// 添加JS回调接口的支持
		webView.addJavascriptInterface(new JavaScriptInterface(this), "deco");
		// Loads bypass the cache, while DOM storage, the database and the app cache stay enabled
		// under the shared directory.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath() + CACHE_DIR_NAME;
		Log.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
	}

	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showHasNetwork() {

	}

	@Override
	public void onRefresh() {
		// The spinner is stopped at once, not when the reload finishes.
		refreshLayout.setRefreshing(false);
		if (currentUrl != null) {
			webView.loadUrl(currentUrl);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly, so back never steps through the page history.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
