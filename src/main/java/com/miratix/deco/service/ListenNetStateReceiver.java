/*
 * Reads the network state through NetUtils on each broadcast and branches on UNUSE, WIFI and every
 * other state. No branch performs any action, and the stored service reference is not read here.
 */
package com.miratix.deco.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miratix.deco.utils.NetUtils;

class ListenNetStateReceiver extends BroadcastReceiver {
	final ListenNetStateService service;

	ListenNetStateReceiver(ListenNetStateService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetUtils.ENetState state = NetUtils.getNetState(context);
		switch (state) {
		case UNUSE:
			break;
		case WIFI:
			break;
		default:
			break;
		}
	}
}
