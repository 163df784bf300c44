// Stand-in for the Baidu location SDK: the options of a location request (the mode is not used here).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Device_Sensors
	}

	boolean needAddress;

	/**
	 * Ignored here; the SDK picks its location source by this mode.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
