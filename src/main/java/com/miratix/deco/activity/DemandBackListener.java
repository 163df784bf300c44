/*
 * Handles back on the demand screen: when the activity's modified flag is set it shows the
 * unsaved-changes dialog instead of finishing.
 */
package com.miratix.deco.activity;

import android.view.View;

class DemandBackListener implements View.OnClickListener {

	final DemandActivity activity;
	DemandBackListener(DemandActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.modified) {
			activity.showUnsavedDialog();
		} else {
			activity.finish();
		}
	}

}
