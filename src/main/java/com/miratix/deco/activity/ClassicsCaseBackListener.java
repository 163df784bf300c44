/*
 * Closes the classic-case screen by finishing its activity when the bound view is clicked.
 */
package com.miratix.deco.activity;

import android.view.View;

class ClassicsCaseBackListener implements View.OnClickListener {

	final ClassicsCaseFragmentActivity activity;
	ClassicsCaseBackListener(ClassicsCaseFragmentActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
