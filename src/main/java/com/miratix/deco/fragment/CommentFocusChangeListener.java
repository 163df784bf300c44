/*
 * Focus listener on the message input, installed by DesignMessageResponseListener. Gaining focus
 * shows the soft keyboard. Losing focus hides the input bar and sets requestCode back to 0, which
 * clears the 4000 that DesignReplyCallback sets for a reply.
 */
package com.miratix.deco.fragment;

import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CommentFocusChangeListener implements View.OnFocusChangeListener {

	final DesignMessageResponseListener parent;

	CommentFocusChangeListener(DesignMessageResponseListener parent) {
		this.parent = parent;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0);
		} else {
			parent.fragment.msgInputLayout.setVisibility(View.GONE);
			parent.fragment.requestCode = 0;
		}
	}

}
