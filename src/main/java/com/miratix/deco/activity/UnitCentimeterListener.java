/*
 * Closes the unit dialog and shows "厘米" in the unit view, which the save listener stores as unit
 * 0.
 */
package com.miratix.deco.activity;

import android.view.View;

class UnitCentimeterListener implements View.OnClickListener {

	final UpdateRoomSizeActivity activity;
	UnitCentimeterListener(UpdateRoomSizeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.unitDialog.dismiss();
		activity.unitView.setText("厘米");
	}

}
