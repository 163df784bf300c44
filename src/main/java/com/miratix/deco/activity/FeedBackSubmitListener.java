/*
 * Forwards a submit click to the feedback activity's submitFeedback, holding no state beyond the
 * activity reference.
 */
package com.miratix.deco.activity;

import android.view.View;

class FeedBackSubmitListener implements View.OnClickListener {

	final FeedBackActivity activity;
	FeedBackSubmitListener(FeedBackActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitFeedback();
	}

}
