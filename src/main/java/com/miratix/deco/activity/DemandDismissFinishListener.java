/*
 * Dialog button handler that closes the dialog and then finishes the demand activity, leaving the
 * screen without calling submitDemand.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class DemandDismissFinishListener implements
		DialogInterface.OnClickListener {

	final DemandActivity activity;
	DemandDismissFinishListener(DemandActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
