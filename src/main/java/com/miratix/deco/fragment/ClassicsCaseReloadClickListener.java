/*
 * Reload click that clears the fragment's cases list and requests page 1 of the selected style's
 * index list from scratch.
 */
package com.miratix.deco.fragment;

import android.view.View;

class ClassicsCaseReloadClickListener implements View.OnClickListener {

	final ClassicsCaseFragment fragment;

	ClassicsCaseReloadClickListener(ClassicsCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.programList = null;
		fragment.requestIndexList(fragment.styleId, 1, false);
	}

}
