/*
 * Dialog button listener for PicFragment that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.miratix.deco.fragment;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final PicFragment fragment;

	DialogDismissListener(PicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
