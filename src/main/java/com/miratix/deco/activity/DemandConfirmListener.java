/*
 * Forwards a confirm click straight to the demand activity's submitDemand, keeping no logic or
 * state of its own.
 */
package com.miratix.deco.activity;

import android.view.View;

class DemandConfirmListener implements View.OnClickListener {

	final DemandActivity activity;
	DemandConfirmListener(DemandActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitDemand();
		
	}

}
