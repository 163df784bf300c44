/*
 * Button listener that only dismisses its own dialog; UiUtils2 uses it for the negative button of
 * the login prompt.
 */
package com.miratix.deco.utils;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
