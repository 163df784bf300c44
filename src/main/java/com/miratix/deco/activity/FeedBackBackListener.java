/*
 * Closes the feedback screen by finishing its activity on click, with no check for entered text.
 */
package com.miratix.deco.activity;

import android.view.View;

class FeedBackBackListener implements View.OnClickListener {

	final FeedBackActivity activity;
	FeedBackBackListener(FeedBackActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
