/*
 * Checks two things: how NetErrorMapper turns Volley errors into numeric codes, and what
 * NetStateReceiver posts on the default EventBus when a connectivity broadcast arrives. The test
 * subscribes itself only around each broadcast. onEvent keeps the last posted NetChangeEventBean
 * in received, and broadcast reads its state back from there. The @After hook removes the
 * subscription if a failing assertion left it registered.
 */
package com.miratix.deco;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.miratix.deco.event.bean.NetChangeEventBean;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.receiver.NetStateReceiver;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Network errors as the screens show them, and the network-change broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private NetChangeEventBean received;

	/**
	 * EventBus finds this handler by its name and its parameter type. In the default posting mode
	 * it runs on the posting thread, so received is already set when onReceive returns.
	 */
	public void onEvent(NetChangeEventBean event) {
		received = event;
	}

	@After
	public void unregister() {
		// broadcast unregisters on its own path, so this only matters after a failure between
		// register and unregister. Without it, the next register would find the subscriber already
		// registered, which EventBus rejects with an exception.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private static NetworkResponse status(int code) {
		// Only the status code matters to the mapper here, so the body and headers are empty and
		// notModified is false.
		return new NetworkResponse(code, new byte[0], new HashMap<String, String>(), false);
	}

	@Test
	public void errorCodes() {
		assertEquals(3002, NetErrorMapper.getErrorCode(new TimeoutError(), context));
		assertEquals(3001, NetErrorMapper.getErrorCode(new NoConnectionError(), context));
		// A ServerError is split by its status code: 404 gives 3004 and 500 gives 3003. An auth
		// failure or a plain VolleyError falls through to 3000.
		assertEquals(3004, NetErrorMapper.getErrorCode(new ServerError(status(404)), context));
		assertEquals(3003, NetErrorMapper.getErrorCode(new ServerError(status(500)), context));
		assertEquals(3000, NetErrorMapper.getErrorCode(new AuthFailureError(), context));
		assertEquals(3000, NetErrorMapper.getErrorCode(new VolleyError(), context));
	}

	private int broadcast(NetworkInfo active) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's connectivity shadow returns this value from getActiveNetworkInfo. Null
		// stands for no active network.
		shadowOf(cm).setActiveNetworkInfo(active);
		EventBus.getDefault().register(this);
		new NetStateReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		EventBus.getDefault().unregister(this);
		// If the receiver posted nothing, this returns the previous broadcast's state, or throws
		// NullPointerException on the first call. Each assertion therefore relies on one post per
		// broadcast.
		return received.getNetstate();
	}

	private static NetworkInfo connected(int type) {
		// The arguments are the detailed state, the network type, subtype 0, available true, and
		// the coarse state.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	@Test
	public void networkChangePostsTheNetState() {
		// No active network gives 100000, Wi-Fi gives 100001 and mobile gives 100002.
		assertEquals(100000, broadcast(null));
		assertEquals(100001, broadcast(connected(ConnectivityManager.TYPE_WIFI)));
		assertEquals(100002, broadcast(connected(ConnectivityManager.TYPE_MOBILE)));
	}
}
