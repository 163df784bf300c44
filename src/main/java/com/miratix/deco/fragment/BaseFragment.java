/*
 * Shared base for the app's fragments: when attached it builds image display options, opens the
 * "config" preferences and subscribes to EventBus. Its request methods turn the request holder
 * classes into Volley string requests and queue them through the application object. Each request
 * reads the stored "cookie" preference at send time and attaches it. Requests tagged with the
 * fragment are cancelled when it stops or is hidden, and network change events are routed to
 * overridable hooks.
 */
package com.miratix.deco.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.DECOApplication;
import com.miratix.deco.R;
import com.miratix.deco.activity.HomeFragmentActivity;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.callback.NetCallbacks.StringCallback;
import com.miratix.deco.event.bean.NetChangeEventBean;
import com.miratix.deco.net.CookieStringRequest;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.request.HostRequest;
import com.miratix.deco.request.ParamRequest;
import com.miratix.deco.request.QueryRequest;
import com.miratix.deco.utils.NetworkUtil;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Declares both Volley listener interfaces without defining their methods, so each concrete
 * subclass must supply onResponse and onErrorResponse; requestWithHostPath passes this as both
 * listeners.
 */
public abstract class BaseFragment extends Fragment implements Response.ErrorListener,
		Response.Listener<String> {

	public android.support.v4.app.FragmentManager fragmentManager;
	public android.support.v4.app.FragmentTransaction fragmentTransaction;

	protected SharedPreferences preferences;
	protected Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set in onAttach only when the host activity implements StringCallback; otherwise it stays
	 * null and notifyActivity does nothing.
	 */
	protected StringCallback listener;
	protected DisplayImageOptions imageOptions;
	/**
	 * Holds the last cookie read by the param, query and cache request methods;
	 * requestWithHostPath reads into a local variable instead.
	 */
	protected String cookie;
	protected DECOApplication application = DECOApplication.getInstance();
	/**
	 * Read once when the class is initialised, so later reassignments of
	 * HomeFragmentActivity.currentTag are not reflected here.
	 */
	public static String homeTag = HomeFragmentActivity.currentTag;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof StringCallback) {
			listener = (StringCallback) activity;
		}
		// One drawable serves for loading, empty URI and failure; images are cached in memory and
		// on disk, and RGB_565 uses two bytes per pixel instead of four.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_fail).showImageForEmptyUri(R.drawable.load_fail).showImageOnFail(R.drawable.load_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();// 设置图片以如何的编码方式显示
		// The application context outlives the activity, so the request methods can keep using it
		// for string lookups.
		context=getActivity().getApplicationContext();
		preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		// 注册Eventbus
		EventBus.getDefault().register(this);
		// Written to static ApiConfig fields, so every attach of any fragment overwrites the same
		// global values.
		ApiConfig.deviceId =((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		try {
			ApiConfig.versionName = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			// If the package lookup fails, ApiConfig.versionName keeps whatever value it had
			// before.
			e1.printStackTrace();
		}
	}

	/**
	 * EventBus calls this on the main thread between the registration in onAttach and the
	 * unregistration in onDestroy; every netstate other than 100000 is treated as connected.
	 */
	public void onEventMainThread(NetChangeEventBean event) {
		switch (event.getNetstate()) {
		// 100000: the network is gone
		case 100000:
			onNetworkDisconnected();

			break;
		default:
			onNetworkConnected();

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = DECOApplication.getInstance();

		// Fallback for when context was not set in onAttach; the superclass call returns no view,
		// so subclasses that show a layout override this.
		if (context == null)
			this.context = getActivity().getApplicationContext();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void requestWithHostPath(HostRequest hostRequest,
			String fragmentTag) {
		String hostName = context.getString(R.string.app_host);
		String pathName = context.getString(hostRequest.pathRes);
		// The path resource is appended directly to the host, and each params entry then adds two
		// segments, e.g. params {id=5} gives host + path + "/id/5"; with several entries the order
		// follows HashMap iteration.
		String urlString = hostName.concat(pathName);
		if (hostRequest.params != null) {
			for (Map.Entry<String, String> entry : hostRequest.params.entrySet()) {
				urlString = urlString + "/"+entry.getKey() + "/" + entry.getValue();
			}
		}
		// Unlike the other request methods, no tag is set here, and caching is switched off.
		CookieStringRequest stringRequest = new CookieStringRequest(urlString,
				this, this);
		String cookie = preferences.getString("cookie", "");
		stringRequest.setShouldCache(false);
		stringRequest.setCookie(cookie);
		application.addToRequestQueue(stringRequest);

	}

	protected void requestWithParams(ParamRequest paramRequest,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		String url = paramRequest.url;
		if (paramRequest.params != null) {
			for (Map.Entry<String, String> entry : paramRequest.params.entrySet()) {
				// The base url must already contain a query string, e.g. "list.php?a=1" with
				// params {p=2} becomes "list.php?a=1&p=2"; keys and values are appended as given.
				url = url + "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		CookieStringRequest request = new CookieStringRequest(url, listener,
				errorListener);
		cookie = preferences.getString("cookie", "");
		request.setCookie(cookie);
		// Tagged with this fragment so application.cancelAll(this) in onStop and releaseMemory can
		// match it.
		request.setTag(this);
		application.addToRequestQueue(request);
	}

	protected void requestWithQuery(QueryRequest queryRequest,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The query string is appended after "mouth.php?" on the API host, e.g. a query "x=1"
		// gives host + "mouth.php?x=1".
		String urlString = ApiConfig.host() + "mouth.php?";
		urlString = urlString.concat(queryRequest.query);
		// Sent as POST with the fragment and the whole QueryRequest handed to the request object;
		// no tag is set here.
		CookieStringRequest request = new FragmentRequest(this, Request.Method.POST,
				urlString, listener, errorListener, queryRequest);
		cookie = preferences.getString("cookie", "");
		request.setCookie(cookie);
		application.addToRequestQueue(request);
	}

	protected void requestWithCacheFlag(CacheRequest cacheRequest,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		String urlString = cacheRequest.url;
		CookieStringRequest request = new BaseFragmentCookieRequest(this,
				Request.Method.POST, urlString, listener, errorListener, cacheRequest);
		cookie = preferences.getString("cookie", "");
		request.setCookie(cookie);
		// CacheRequest.shouldCache defaults to true, so caching stays on unless the caller clears
		// it.
		request.setShouldCache(cacheRequest.shouldCache);
		request.setTag(this);
		application.addToRequestQueue(request);
	}

	/**
	 * An AsyncTask that starts only while a network is available; it is an inner class, so it uses
	 * the enclosing fragment's activity.
	 */
	protected abstract class NetworkTask<Params> extends
			AsyncTask<Params, Void, BaseBean> {

		@TargetApi(11)
		public final AsyncTask<Params, Void, BaseBean> executeIfOnline(
				Params... params) {
			AsyncTask<Params, Void, BaseBean> result = null;
			// Needs the fragment to be attached, since getActivity() supplies the context for the
			// connectivity check.
			if (NetworkUtil.isNetworkConnected(getActivity()
					.getApplicationContext())) {
				// The serial executor runs these tasks one at a time in submission order.
				result = this.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
						params);
			} else {
				showNoNetworkToast();
			}

			// Null means the task was not started and the no-network toast was shown instead.
			return result;
		}
	}

	/**
	 * Compares the tag against each string resource in turn and returns a new instance for the
	 * first match; an unknown or null tag returns null.
	 */
	public static BaseFragment createFragment(Context context, String tag) {
		BaseFragment fragment = null;
		if (TextUtils.equals(tag, context
				.getString(R.string.tag_classicase))) {
			fragment = new ClassicsCaseFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.tag_mycase))) {
			fragment = new MyCaseFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.tag_decotips))) {
			fragment = new DecoTipsFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.tag_more))) {
			fragment = new MoreFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.tag_nologin))) {
			fragment = new NoLoginFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.my_tag_desgin))) {
			fragment = new MyDesignFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.my_tag_funds))) {
			fragment = new MyFundsFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.my_tag_furniture))) {
			fragment = new MyFurnitureFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.my_tag_material))) {
			fragment = new MyMaterialFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.my_favor_tag_material))) {
			fragment = new FavorMatFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.my_favor_tag_funds))) {
			fragment = new FavorFundFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.my_favor_tag_furniture))) {
			fragment = new FavorFurnFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.classicscase_tag_desgin))) {
			fragment = new ClassicsCaseDesignFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.classicscase_tag_material))) {
			fragment = new ClassicsCaseMaterialFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.classicscase_tag_funds))) {
			fragment = new ClassicsCaseFundsFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.classicscase_tag_furniture))) {
			fragment = new ClassicsCaseFurnitureFragment();
		} else if (TextUtils.equals(tag, context
				.getString(R.string.my_favor_tag_pic))) {
			fragment = new PicFragment();
		}
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Passes text to the host activity's onResult, only when the activity implemented
	 * StringCallback at attach time.
	 */
	protected void notifyActivity(String text) {
		if (listener != null)
			listener.onResult(text);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Becoming hidden clears the image cache and cancels this fragment's requests; being shown again
		// calls the onShown hook.
		if (hidden) {
			releaseMemory();
		} else {
			onShown();
		}
	}

	protected void releaseMemory() {
		// ImageLoader.getInstance() is shared, so this clears cached bitmaps for every screen, not
		// just this fragment.
		imageLoader.clearMemoryCache();

		// Only a request to the runtime; the collection may not run.
		System.gc();
		// cancel the tasks with tag
		application.cancelAll(this);
	}

	/**
	 * Empty hook that subclasses override to refresh when shown again after being hidden.
	 */
	protected void onShown() {

	}

	/**
	 * Default hooks only log; subclasses override them to react to network changes.
	 */
	protected void onNetworkConnected() {
		System.out.println("fragment--networkchange-has");

	}

	protected void onNetworkDisconnected() {
		System.out.println("fragment--networkchange-no");
	}

	/**
	 * Shows a short toast that there is no network; called by executeIfOnline when offline.
	 */
	protected void showNoNetworkToast() {
		Toast.makeText(getActivity().getApplicationContext(),
				"无网络连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the same requests as releaseMemory: the ones this fragment sent.
		application.cancelAll(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消eventbus的注册
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
