/*
 * Dialog button handler that closes the dialog first and then calls submitDemand, the same call
 * the confirm button makes.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class DemandDismissRefreshListener implements DialogInterface.OnClickListener {

	final DemandActivity activity;
	DemandDismissRefreshListener(DemandActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.submitDemand();
	}

}
