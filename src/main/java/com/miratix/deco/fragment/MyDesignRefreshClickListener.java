/*
 * Click handler that asks MyDesignFragment to show its delete confirmation; it reloads nothing.
 */
package com.miratix.deco.fragment;

import android.view.View;

class MyDesignRefreshClickListener implements View.OnClickListener {

	final MyDesignFragment fragment;

	MyDesignRefreshClickListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showDeleteConfirm();
	}

}
