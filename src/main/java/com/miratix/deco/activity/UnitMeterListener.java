/*
 * Closes the unit dialog and shows "米" in the unit view, which the save listener stores as unit 1.
 */
package com.miratix.deco.activity;

import android.view.View;

class UnitMeterListener implements View.OnClickListener {

	final UpdateRoomSizeActivity activity;
	UnitMeterListener(UpdateRoomSizeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.unitDialog.dismiss();
		activity.unitView.setText("米");
	}

}
