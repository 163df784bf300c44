/*
 * Item click handler for an adapter view in the design fragment. Every position opens the size
 * detail; the tapped row is not used.
 */
package com.miratix.deco.fragment;

import android.view.View;
import android.widget.AdapterView;

class ClassicsItemClickListener implements AdapterView.OnItemClickListener {

	final ClassicsCaseDesignFragment fragment;

	ClassicsItemClickListener(ClassicsCaseDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openSizeDetail();
	}

}
