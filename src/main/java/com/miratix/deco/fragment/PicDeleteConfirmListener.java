/*
 * Confirm button for deleting a favorite picture. It queues DeleteFavorTask on the serial executor
 * with the picid at currentIndex, then closes the dialog.
 */
package com.miratix.deco.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;

class PicDeleteConfirmListener implements DialogInterface.OnClickListener {

	final PicFragment fragment;

	PicDeleteConfirmListener(PicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// SERIAL_EXECUTOR runs queued tasks one at a time in submission order.
		fragment.new DeleteFavorTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
				new String[]{fragment.favorList.get(fragment.currentIndex).getPicid()});
		dialog.dismiss();
	}

}
