/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size the 30 size bits of
 * a MeasureSpec hold, so the list reports the height of all its rows instead of a scrolling
 * window.
 */
package com.miratix.deco.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不滚动的ExpandableListView: measures as tall as all its rows, for a list inside a ScrollView.
 */
public class NoScrollExpandableListView extends ExpandableListView {

	public NoScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
