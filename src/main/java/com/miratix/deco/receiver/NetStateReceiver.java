/*
 * On each broadcast it reads the current network state through NetUtils, turns it into a numeric
 * code in a fresh NetChangeEventBean and posts that bean on the default EventBus for any
 * subscriber.
 */
package com.miratix.deco.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miratix.deco.event.bean.NetChangeEventBean;
import com.miratix.deco.utils.NetUtils;

import de.greenrobot.event.EventBus;

public class NetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetUtils.ENetState state = NetUtils.getNetState(context);
		NetChangeEventBean netEvent = new NetChangeEventBean();
		// UNUSE maps to 100000 and WIFI to 100001, and every other state falls to default and gets
		// 100002.
		switch (state) {
		case UNUSE:
			netEvent.setNetstate(100000);
			break;
		case WIFI:
			netEvent.setNetstate(100001);
			break;

		default:
			netEvent.setNetstate(100002);
			break;
		}
		EventBus.getDefault().post(netEvent);
	}

}
