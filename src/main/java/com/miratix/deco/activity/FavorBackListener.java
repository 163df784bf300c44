/*
 * Routes a click on the favorites screen's back view through onBackPressed, so the activity's
 * normal back handling applies.
 */
package com.miratix.deco.activity;

import android.view.View;

class FavorBackListener implements View.OnClickListener {

	final FavorActivity activity;
	FavorBackListener(FavorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
