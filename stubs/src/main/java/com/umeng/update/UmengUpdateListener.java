// Stand-in for the Umeng update SDK: the listener that receives the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus 0 an update exists, 1 no update, 2 no wifi, 3 timeout
	 * @param updateInfo the newer version, given only with status 0
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
