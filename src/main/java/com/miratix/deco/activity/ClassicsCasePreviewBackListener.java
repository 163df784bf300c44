/*
 * Finishes the classic-case preview activity on click, returning to the screen beneath it.
 */
package com.miratix.deco.activity;

import android.view.View;

class ClassicsCasePreviewBackListener implements View.OnClickListener {

	final ClassicsCasePreviewActivity activity;
	ClassicsCasePreviewBackListener(ClassicsCasePreviewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
