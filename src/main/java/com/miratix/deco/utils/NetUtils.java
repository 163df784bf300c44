/*
 * Sorts the active network into none, Wi-Fi or any other type, taking the type from NetworkUtil
 * and comparing it with ConnectivityManager.TYPE_WIFI.
 */
package com.miratix.deco.utils;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 当前网络状态: 无网络、wifi 或其他网络
 */
public class NetUtils {
	public enum ENetState {
		UNUSE, WIFI, OTHER
	}

	public static ENetState getNetState(Context context) {
		int type = NetworkUtil.getActiveNetworkType(context);
		if (type == NetworkUtil.NETWORK_TYPE_NONE) {
			return ENetState.UNUSE;
		}
		return type == ConnectivityManager.TYPE_WIFI ? ENetState.WIFI : ENetState.OTHER;
	}
}
