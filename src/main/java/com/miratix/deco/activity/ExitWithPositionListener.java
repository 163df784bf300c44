/*
 * Dialog button handler that leaves the room-size screen with result code 1125 and the group and
 * child positions, but no size, in the returned intent.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ExitWithPositionListener implements DialogInterface.OnClickListener {

	final UpdateRoomSizeActivity activity;
	ExitWithPositionListener(UpdateRoomSizeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent data = new Intent();
		data.putExtra("gposition", activity.groupPosition);
		data.putExtra("cposition", activity.childPosition);
		activity.setResult(1125, data);
		activity.finish();
	}

}
