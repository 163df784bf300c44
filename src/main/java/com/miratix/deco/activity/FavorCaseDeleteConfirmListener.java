/*
 * On dialog confirmation, deletes the selected favorite case by running DeleteFavorCaseTask with
 * that case's pid.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

class FavorCaseDeleteConfirmListener implements DialogInterface.OnClickListener {

	final FavorCaseActivity activity;
	FavorCaseDeleteConfirmListener(FavorCaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The serial executor runs delete tasks one after another; selectedIndex must be a valid
		// index into the loaded favorList.
		activity.new DeleteFavorCaseTask().executeOnExecutor(
				AsyncTask.SERIAL_EXECUTOR, new String[] { activity.favorList.getList()
						.get(activity.selectedIndex).getPid() });
	}

}
