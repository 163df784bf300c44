/*
 * Opens DemandActivity with the current demand text passed as the "demand" extra. The activity is
 * started for a result under request code 5555, so the result returns to MyDesignFragment.
 */
package com.miratix.deco.fragment;

import android.content.Intent;
import android.view.View;

import com.miratix.deco.activity.DemandActivity;

class DemandClickListener implements View.OnClickListener {

	final MyDesignFragment fragment;

	DemandClickListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent demandIntent = new Intent(fragment.getActivity(), DemandActivity.class);
		demandIntent.putExtra("demand",
				fragment.demandText.getText().toString());
		fragment.startActivityForResult(demandIntent, 5555);
	}

}
