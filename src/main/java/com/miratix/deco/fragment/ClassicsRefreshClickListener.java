/*
 * Click handler that opens the design fragment's size detail through openSizeDetail, the same
 * action the item click listener performs.
 */
package com.miratix.deco.fragment;

import android.view.View;

class ClassicsRefreshClickListener implements View.OnClickListener {

	final ClassicsCaseDesignFragment fragment;

	ClassicsRefreshClickListener(ClassicsCaseDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openSizeDetail();
	}

}
