/*
 * Click handler that reloads the materials by calling MyMaterialFragment.loadMaterials again.
 */
package com.miratix.deco.fragment;

import android.view.View;

class MyMaterialRefreshClickListener implements View.OnClickListener {

	final MyMaterialFragment fragment;

	MyMaterialRefreshClickListener(MyMaterialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadMaterials();
	}

}
