package com.miratix.deco.fragment;

import android.view.View;

import com.miratix.deco.callback.NetCallbacks;

/**
 * Opens the comment input aimed at the author of one message.
 */
class DesignReplyCallback implements NetCallbacks.ViewActionCallback {

	final DesignMessageResponseListener parent;

	DesignReplyCallback(DesignMessageResponseListener parent) {
		this.parent = parent;
	}

	@Override
	public void onItemAction(View view, String uid, String username, int position) {
		parent.fragment.msgInputLayout.setVisibility(View.VISIBLE);
		parent.fragment.msgInputLayout.bringToFront();
		parent.fragment.msgInput.setFocusable(true);
		parent.fragment.msgInput.requestFocus();
		parent.fragment.msgInput.setHint("对"+username+"说...");
		// The next text send reads replyRootid as its target, so a reply goes to this uid.
		// Position and request code 4000 are stored alongside it.
		parent.fragment.replyRootid = uid;
		parent.fragment.msgPosition = position;
		parent.fragment.requestCode = 4000;
	}

}
