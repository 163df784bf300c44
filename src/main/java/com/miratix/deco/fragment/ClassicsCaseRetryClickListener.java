/*
 * Retry click that drops the current program list and asks again for page 1 of the index list for
 * the current styleId.
 */
package com.miratix.deco.fragment;

import android.view.View;

class ClassicsCaseRetryClickListener implements View.OnClickListener {

	final ClassicsCaseFragment fragment;

	ClassicsCaseRetryClickListener(ClassicsCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.programList = null;
		fragment.requestIndexList(fragment.styleId, 1, false);
	}

}
