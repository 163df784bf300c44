// Stand-in for the Baidu location SDK: the options of a location request (the mode is kept but not used here).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Device_Sensors
	}

	LocationMode locationMode;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
