/*
 * Click handler that closes the fragment's photo dialog without picking an image.
 */
package com.miratix.deco.fragment;

import android.view.View;

class MyDesignDismissClickListener implements View.OnClickListener {

	final MyDesignFragment fragment;

	MyDesignDismissClickListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.photoDialog.dismiss();
	}

}
