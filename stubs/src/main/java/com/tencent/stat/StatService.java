// Stand-in for the Tencent MTA statistics SDK (StatService): records and sends nothing; every call is a no-op.
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
