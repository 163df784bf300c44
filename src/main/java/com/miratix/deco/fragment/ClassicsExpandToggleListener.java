package com.miratix.deco.fragment;

import android.view.View;

import com.miratix.deco.R;

/**
 * collapsed is true while the text is limited to 5 lines. Each click
 * flips between full text and 5 lines.
 */
class ClassicsExpandToggleListener implements View.OnClickListener {

	final ClassicsCaseDesignFragment fragment;

	ClassicsExpandToggleListener(ClassicsCaseDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(fragment.collapsed) { // expand button is down, and click will to expand the layout
			fragment.demandText.setMaxLines(Integer.MAX_VALUE);
			fragment.expandImage.setImageResource(R.drawable.up);
		} else { // expand button is up, and click will to collapse the layout
			fragment.demandText.setMaxLines(5);
			fragment.expandImage.setImageResource(R.drawable.down);
		}
		fragment.collapsed = !fragment.collapsed;
	}

}
