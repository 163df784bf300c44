/*
 * Click handler in the photo dialog that closes the dialog and starts PickImgActivity for a
 * result, which returns to the fragment under request code 8888.
 */
package com.miratix.deco.fragment;

import android.content.Intent;
import android.view.View;

import com.miratix.deco.activity.PickImgActivity;

class MyDesignPickImageClickListener implements View.OnClickListener {

	final MyDesignFragment fragment;

	MyDesignPickImageClickListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.photoDialog.dismiss();
		Intent intent = new Intent(fragment.getActivity(),
				PickImgActivity.class);
		fragment.startActivityForResult(intent, 8888);
	}
}
