// Stand-in for the Baidu location SDK (LocationClient): after start() it answers its listeners once, on the main
// thread, with the place a test set with setTestLocation (its address only when the option asks for it); with
// none set it answers a fix without address, as a failed fix would.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static String testProvince;
	private static String testCity;
	private static String testDistrict;

	/** For tests: the place the next fixes are at; nulls mean no fix. */
	public static void setTestLocation(String province, String city, String district) {
		testProvince = province;
		testCity = city;
		testDistrict = district;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Runnable answer = this::answer;
	private LocationClientOption option = new LocationClientOption();

	/**
	 * The context is ignored here; the SDK uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.post(answer);
	}

	public void stop() {
		handler.removeCallbacks(answer);
	}

	private void answer() {
		BDLocation location = option.needAddress
				? new BDLocation(testProvince, testCity, testDistrict)
				: new BDLocation(null, null, null);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
