/*
 * Dialog button handler whose only action is dismissing the dialog it belongs to, leaving the
 * favorites screen as it was.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final FavorActivity activity;
	DialogDismissListener(FavorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
