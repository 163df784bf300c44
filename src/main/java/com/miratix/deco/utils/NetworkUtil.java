/*
 * Answers connectivity and location questions by querying the system services of a Context. The
 * first two methods compute the same "active network connected" test and swallow every exception,
 * reporting no network. The later methods call the managers directly, and isNetworkReady and
 * isLocationEnabled do not check for a missing service. The WiFi and mobile checks look only at
 * the active network's type.
 */
package com.miratix.deco.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 网络判断
 * 
 */
public class NetworkUtil {

	/**
	 * -1 is used as a sentinel so it cannot be confused with a ConnectivityManager network type.
	 */
	public static final int NETWORK_TYPE_NONE = -1;

	public static int getActiveNetworkType(Context ctx) {
		int type = NETWORK_TYPE_NONE;

		try {
			ConnectivityManager manager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isConnected()
						&& info.getState() == NetworkInfo.State.CONNECTED) {
					// Returns the ConnectivityManager type constant, such as TYPE_WIFI or
					// TYPE_MOBILE.
					type = info.getType();
				}
			}
		} catch (Exception e) {
		}

		return type;
	}

	/**
	 * 判断手机网络是否可用
	 * 
	 * @param ctx
	 */
	public static boolean isNetworkConnected(Context ctx) {
		// The same test as getActiveNetworkType, so this is true exactly when that method would
		// return something other than NETWORK_TYPE_NONE.
		boolean found = false;

		try {
			ConnectivityManager manager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isConnected()
						&& info.getState() == NetworkInfo.State.CONNECTED) {
					found = true;
				}
			}
		} catch (Exception e) {
		}

		return found;
	}

	/**
	 * @Title: isLocationEnabled
	 * @Description: 判断GPS或网络坐标是否打开
	 * @param ctx
	 * @return boolean 返回类型
	 */
	public static boolean isLocationEnabled(Context ctx) {
		LocationManager locManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers, so any enabled provider counts, not
		// only GPS or network.
		List<String> providers = locManager.getProviders(true);
		return null != providers && providers.size() > 0;
	}

	/**
	 * 
	 * @Title: isNetworkReady
	 * @Description: 判断是否有网络
	 * @param ctx
	 * @return boolean 返回类型
	 */
	public static boolean isNetworkReady(Context ctx) {
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephony = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This is true either when the active network is connected or when telephony reports UMTS,
		// even if no data connection is active.
		if ((connectivity.getActiveNetworkInfo() != null && connectivity
				.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED)
				|| (telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断wifi是否可用
	 * 
	 * @param ctx
	 */

	public static boolean isWifiConnected(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}

		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		// This is true whenever the active network is WiFi, without the connected-state check that
		// isNetworkConnected makes.
		return (networkInfo != null)
				&& (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 
	 * @Title: isMobileConnected
	 * @Description: 判断手机移动网络是否可用
	 * @param ctx
	 * @return boolean 返回类型
	 */
	public static boolean isMobileConnected(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}

		NetworkInfo lNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// The same as isWifiConnected, but for the mobile network type.
		return (lNetworkInfo != null)
				&& (lNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
	}
}
