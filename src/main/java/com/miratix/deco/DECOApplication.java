/*
 * Process entry point that owns one Volley queue for all screens and tracks open activities
 * through lifecycle callbacks. ActivityList adds each activity when it is created and drops it
 * when it is destroyed, and onHomeCreated, closeActivities and exit all work on that list.
 * getInstance returns null until onCreate runs, so static helpers such as ApiConfig.host depend on
 * the application having started.
 */
package com.miratix.deco;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口: 全局的 Volley 请求队列和打开着的界面列表
 */
public class DECOApplication extends Application {
	private static DECOApplication instance;

	private RequestQueue requestQueue;

	/** 打开着的界面, 按打开的先后 */
	private final List<Activity> activities = new ArrayList<Activity>();

	/** 首页 (HomeFragmentActivity) */
	private Activity home;

	public static DECOApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Registered before any activity is created, so every screen of the process lands in the
		// list.
		registerActivityLifecycleCallbacks(new ActivityList());
	}

	private RequestQueue getRequestQueue() {
		// Built on first use; later calls reuse the same queue.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}

	public void cancelAll(Object tag) {
		// A queue that was never created has nothing to cancel, so this does not create one.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * 首页建立 (在 HomeFragmentActivity.onCreate 里调用): 记下首页, closeActivities 不关它
	 */
	public void onHomeCreated() {
		// Relies on the home activity being the last one added. That holds when this is called
		// from its onCreate after super.onCreate has fired onActivityCreated; an empty list would
		// throw.
		home = activities.get(activities.size() - 1);
	}

	/**
	 * 关掉首页以外的所有界面 (注册向导等一串界面走完时)
	 */
	public void closeActivities() {
		// Loops over a copy so that removals made by the destroy callback cannot change the list
		// being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != home) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出程序: 关掉所有界面, 结束进程
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 登录或注册成功: 从 config 里取 loginId 和 cookie
	 */
	public void onLoginSuccess() {
		SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
		// Missing keys become empty strings, which ApiConfig treats as logged out.
		ApiConfig.loginId = prefs.getString("loginId", "");
		ApiConfig.cookie = prefs.getString("cookie", "");
	}

	public void onLoginStateChanged() {
		onLoginSuccess();
	}

	private class ActivityList implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activities.add(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
			// Clearing home keeps a destroyed screen from being the one closeActivities spares;
			// while home is null, closeActivities closes every activity.
			if (activity == home) {
				home = null;
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
