/*
 * Creates a Handler on the constructing thread, and start runs an AsyncSendThread on the shared
 * TaskExecutor pool, which posts a message back to that Handler's thread.
 */
package com.miratix.deco.utils;

import android.os.Handler;

import java.util.Map;

public class AsyncMessenger {
	
	Handler handler = new AsyncMessageHandler(this);
	
	public static final int WHAT_REFRESH = 1;
	
	private Map<String, String> params;

	public AsyncMessenger(Map<String, String> params) {
		this.params = params;
	}

	public void start() {
		TaskExecutor.getInstance().execute(new AsyncSendThread(this));
	}

}
