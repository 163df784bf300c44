/*
 * A started service that keeps one repeating report loop. Each start clears the static handler's
 * queue and posts ReportRunnable. That runnable sends pending events through a lazily created
 * Volley queue to the report endpoint. ReportRunnable and ReportResponseListener share maxId
 * through this service, so a send and its later delete refer to the same batch.
 */
package com.miratix.deco.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.Volley;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.DECOApplication;

public class ReportService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private SharedPreferences prefs;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		prefs = getSharedPreferences("config", 0);

		// one report loop in the process: a start replaces the loop of an earlier start, also one of a stopped service
		handler.removeCallbacksAndMessages(null);
		handler.post(reportTask);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Static, so the loop outlives any one service instance and a later start can remove it. The
	 * no-argument constructor binds it to the Looper of the thread that first loads this class.
	 */
	static Handler handler = new Handler();

	Runnable reportTask = new ReportRunnable(this);

	String maxId;

	Listener<String> responseListener = new ReportResponseListener(this);

	final void sendReport(String json,
			Listener<String> responseListener) {
		ReportRequest strRequest = new ReportRequest(this,
				ApiConfig.host() + "mouth.php?s=tongjiApi&m=tj", responseListener, null, json);
		getRequestQueue().add(strRequest);
	}
	private RequestQueue requestQueue;


	/**
	 * The queue is created on the first send of this service instance and reused by later reports.
	 */
	private RequestQueue getRequestQueue() {
		// lazy initialize the request queue, the queue instance will be
		// created when it is accessed for the first time
		if (requestQueue == null) {
			synchronized (DECOApplication.class) {
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(getApplicationContext());
				}
			}
		}
		return requestQueue;
	}

}
