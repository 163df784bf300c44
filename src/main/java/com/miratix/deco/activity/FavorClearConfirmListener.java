/*
 * On dialog confirmation, starts DeleteFavorTask on the serial executor with a one-element
 * argument array holding an empty string.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

class FavorClearConfirmListener implements DialogInterface.OnClickListener {

	final FavorActivity activity;
	FavorClearConfirmListener(FavorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.new DeleteFavorTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[] { "" });
	}

}
