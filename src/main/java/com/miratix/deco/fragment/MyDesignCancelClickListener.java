/*
 * Dialog button handler on the My Design screen that only dismisses the dialog and leaves the
 * fragment's state unchanged.
 */
package com.miratix.deco.fragment;

import android.content.DialogInterface;

class MyDesignCancelClickListener implements DialogInterface.OnClickListener {

	final MyDesignFragment fragment;

	MyDesignCancelClickListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
