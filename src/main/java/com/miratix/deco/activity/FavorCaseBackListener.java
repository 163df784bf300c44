/*
 * Finishes the favorite-cases activity when its back view is clicked, with nothing else done.
 */
package com.miratix.deco.activity;

import android.view.View;

class FavorCaseBackListener implements View.OnClickListener {

	final FavorCaseActivity activity;
	FavorCaseBackListener(FavorCaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
