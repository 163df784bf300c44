// Stand-in for the Tencent MTA statistics SDK: when reports would be sent (the stand-in sends none).
package com.tencent.stat;

public enum StatReportStrategy {
	APP_LAUNCH
}
