/*
 * Click handler that forwards to MyDesignFragment.openRoomSizeDetail and ignores the clicked view.
 */
package com.miratix.deco.fragment;

import android.view.View;

class MyDesignActionClickListener implements View.OnClickListener {

	final MyDesignFragment fragment;

	MyDesignActionClickListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openRoomSizeDetail();
	}

}
