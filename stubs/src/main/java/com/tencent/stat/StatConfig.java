// Stand-in for the Tencent MTA statistics SDK (StatConfig): settings of a statistics service that sends
// nothing; every call is a no-op.
package com.tencent.stat;

public class StatConfig {

	public static void setDebugEnable(boolean enable) {
	}

	public static void setAutoExceptionCaught(boolean caught) {
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
	}
}
