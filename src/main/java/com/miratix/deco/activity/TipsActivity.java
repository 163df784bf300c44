/*
 * Shows a web page given by the "url" and "title" extras in a WebView and exposes a
 * JavaScriptInterface to its scripts under the name "deco". TipsWebViewClient and
 * TipsWebChromeClient handle page events, and pull-to-refresh loads pendingUrl if one is set. Back
 * reloads the starting page when the WebView has history and closes the screen otherwise.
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

public class TipsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	static final String TAG = TipsActivity.class.getSimpleName();
	String url;
	String title;
	WebView webView;
	private SwipeRefreshLayout srl;
	TextView tv_head_title;
	ProgressBar progressBar;
	private static final String CACHE_DIR = "/webcache";
	/**
	 * Only read in onRefresh; this class never sets it, it only clears it in onBackPressed.
	 */
	String pendingUrl;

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

		ImageButton backButton = (ImageButton) findViewById(R.id.btn_head_left);
		backButton.setOnClickListener(new TipsBackListener(this));
		srl = (SwipeRefreshLayout) findViewById(R.id.srl);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);

		webView = (WebView) findViewById(R.id.webview);
		initWebSettings();

		srl.setOnRefreshListener(this);
		tv_head_title.setText(title);
		// All four refresh colours are white.
		srl.setColorScheme(android.R.color.white, android.R.color.white,
				android.R.color.white, android.R.color.white);
		progressBar = (ProgressBar) findViewById(R.id.pb_show_view);
		webView.setWebViewClient(new TipsWebViewClient(this));
		webView.setWebChromeClient(new TipsWebChromeClient(this));
		webView.loadUrl(url);
	}

	private void initWebSettings() {

		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach this object as window.deco; it is added before loadUrl so the first
		// page can use it.
		webView.addJavascriptInterface(new JavaScriptInterface(this), "deco");

		/*
		 * 1、LOAD_CACHE_ONLY：不使用网络，只读取本地缓存数据 2、LOAD_DEFAULT：（默认）根据cache-
		 * control决定是否从网络上取数据。 3、LOAD_NO_CACHE：不使用缓存，只从网络获取数据. 4、LOAD_CACHE_ELSE_NETWORK
		 * ，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
		 */

		// 注意使用缓存要设置缓存目录
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		// Database and application caches share one folder, the app's private files directory plus
		// "/webcache".
		String cacheDirPath = getFilesDir().getAbsolutePath() + CACHE_DIR;
		Log.i(TAG, "cacheDirPath=" + cacheDirPath);
		// 设置数据库缓存路径
		webView.getSettings().setDatabasePath(cacheDirPath);
		// 设置Application Caches 缓存目录
		webView.getSettings().setAppCachePath(cacheDirPath);
		// 开启 Application Caches 功能
		webView.getSettings().setAppCacheEnabled(true);
	}

	@Override
	public void onBackPressed() {
		// Does not step back through history: it reloads the original url and restores the
		// original title. Because pendingUrl is cleared, a refresh after that reloads nothing.
		if (webView.canGoBack()) {
			pendingUrl = null;
			webView.loadUrl(url);
			tv_head_title.setText(title);
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * Left empty, so network state changes reported by the base activity change nothing on this
	 * screen.
	 */
	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showHasNetwork() {

	}

	@Override
	public void onRefresh() {
		// The spinner stops at once instead of waiting for the page to finish loading.
		srl.setRefreshing(false);
		if (pendingUrl != null) {
			webView.loadUrl(pendingUrl);
		}
	}

}
