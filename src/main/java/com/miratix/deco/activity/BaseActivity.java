/*
 * Shared setup for the app's screens. onCreate loads the "config" preferences, the image file
 * manager, the one-time image loader setup and per-screen display options, then registers with
 * EventBus so network-change events reach showNoNetwork or showHasNetwork. Subclasses override
 * those two hooks and send POST requests through requestWithFile, which attaches the cookie stored
 * at login. CheckedAsyncTask lets a subclass task start only while a network is connected.
 */
package com.miratix.deco.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.miratix.deco.DECOApplication;
import com.miratix.deco.ImageFileManager;
import com.miratix.deco.R;
import com.miratix.deco.event.bean.NetChangeEventBean;
import com.miratix.deco.net.CookieStringRequest;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.NetworkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: the "config" preferences, the image loader and its options, the
 * POST requests with the session cookie, and the network hooks (showNoNetwork/showHasNetwork,
 * called when the network state changes).
 */
public abstract class BaseActivity extends FragmentActivity {

	/** QQ sign-in instance; LoginActivity makes it. */
	public static Tencent tencent;

	protected DECOApplication app;
	protected SharedPreferences prefs;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions imageOptions;
	protected Context appContext;
	protected WindowManager windowManager;
	/** Makes new picture paths for the photo pickers. */
	protected ImageFileManager fileNameGenerator;
	/** Times of the latest back presses, oldest first (double back to exit). */
	protected long[] backPressTimes = new long[2];
	protected boolean exitPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = DECOApplication.getInstance();
		appContext = getApplicationContext();
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		windowManager = getWindowManager();
		fileNameGenerator = ImageFileManager.getInstance(appContext);
		// ImageLoader is a process-wide singleton; this check keeps later screens from configuring
		// it again.
		if (!imageLoader.isInited()) {
			imageLoader.init(new ImageLoaderConfiguration.Builder(appContext)
					.diskCacheFileNameGenerator(new BaseFileNameGenerator(this)).build());
		}
		// Loading, empty and failed images all show load_fail; RGB_565 and IN_SAMPLE_INT cut the
		// memory each bitmap uses.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_fail).showImageForEmptyUri(R.drawable.load_fail)
				.showImageOnFail(R.drawable.load_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		// Registered last, after the fields the handlers use are set. onDestroy must unregister,
		// or the bus keeps a reference to the finished screen.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** EventBus calls this on the main thread; 100000 means the network is gone. */
	public void onEventMainThread(NetChangeEventBean event) {
		// Any other state value counts as connected.
		if (event.getNetstate() == 100000) {
			showNoNetwork();
		} else {
			showHasNetwork();
		}
	}

	/** Called when the network is lost. */
	public void showNoNetwork() {
	}

	/** Called when the network is back. */
	public void showHasNetwork() {
	}

	/** POST form of cacheRequest.params to cacheRequest.url with the session cookie. */
	protected void requestWithFile(CacheRequest cacheRequest,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		CookieStringRequest request = new HeaderRequest(this, Request.Method.POST, cacheRequest.url,
				listener, errorListener, cacheRequest);
		// The cookie comes from the "config" preferences written at login, not from
		// ApiConfig.cookie; when none is stored, an empty cookie is sent.
		request.setCookie(prefs.getString("cookie", ""));
		// The CacheRequest decides whether Volley may cache the answer.
		request.setShouldCache(cacheRequest.shouldCache);
		app.addToRequestQueue(request);
	}

	/** POST form, as requestWithFile. */
	protected void requestPost(CacheRequest cacheRequest,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		requestWithFile(cacheRequest, listener, errorListener);
	}

	/**
	 * Task that only starts when a network is connected.
	 */
	protected abstract class CheckedAsyncTask<Params, Progress, Result> extends
			AsyncTask<Params, Progress, Result> {

		/**
		 * Runs the task on the serial executor when online; otherwise shows "无网络连接" and
		 * returns null.
		 */
		@TargetApi(11)
		public final AsyncTask<Params, Progress, Result> executeIfOnline(Params... params) {
			// Stays null when offline, so callers must check the returned task before using it.
			AsyncTask<Params, Progress, Result> result = null;
			if (NetworkUtil.isNetworkConnected(appContext)) {
				// SERIAL_EXECUTOR runs these tasks one at a time in the order they were submitted;
				// executeOnExecutor needs API 11, hence the annotation.
				result = executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
			} else {
				Toast.makeText(appContext, "无网络连接", Toast.LENGTH_SHORT).show();
			}
			return result;
		}
	}
}
