/*
 * Lays every adapter view out left to right and scrolls them sideways by offsetX. A data change or
 * new adapter drops all children, and the next onMeasure builds them again at natural width;
 * onLayout places them from the left padding minus offsetX after clamping it to the content. Every
 * touch goes to the GestureDetector: drags change offsetX and ask for a layout, taps find the
 * child under the finger.
 */
package com.miratix.deco.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 水平列表: the adapter's views side by side in one row, dragged sideways when they are wider than
 * the view. A tap on a view goes to the OnItemClickListener with that view's position. Every view
 * is made when the data changes (the lists here are a few rooms), none is recycled.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	// how far the row is dragged to the left, in px
	private int offsetX = 0;
	/**
	 * Set in onLayout; 0 when the row fits, so no drag moves it.
	 */
	private int maxOffsetX = 0;
	private final GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down lets the detector go on to report the scroll or tap
				// of the same gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left. Example: maxOffsetX 200,
				// offsetX 180, a 50px move left gives 200.
				offsetX = Math.max(0, Math.min(maxOffsetX, offsetX + (int) distanceX));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				// Child i is adapter position i because every position is added in order and none
				// is recycled; hit rect and event are both in this view's coordinates.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		offsetX = 0;
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		// onMeasure only builds children when there are none, so removing them here is what makes
		// the next pass build them again.
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() == 0 && adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
						- getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		// Width is left unspecified so each child takes its natural width, from which the drag
		// range is computed.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: maxHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		// Example: three 200px children in a 400px row with no padding give 600 - 400 = 200.
		maxOffsetX = Math.max(0, width - (right - left - getPaddingLeft() - getPaddingRight()));
		// Keeps the offset valid after the data shrinks or the view grows.
		offsetX = Math.min(offsetX, maxOffsetX);
		int childLeft = getPaddingLeft() - offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// the row takes every touch itself: drags scroll it, taps pick a view
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
