// Stand-in for the kankan android-wheel widget (WheelView): a small vertical picker. It draws the visible items'
// text with the current one in the middle band; a vertical drag moves by whole items, a tap picks the tapped
// item, and each change of the current item is told to the changing listeners (old, new).
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final int itemHeight;
	private final int touchSlop;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem;
	private float downY;
	private float dragOffset;
	private boolean dragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x2233b5e5);
		itemHeight = (int) (textSize * 2);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index the current item; an index outside the items is ignored. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		// A flat translucent band marks the centre; the library draws a centre drawable and top
		// and bottom shadows.
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		float baseline = centerY + dragOffset - (textPaint.descent() + textPaint.ascent()) / 2;
		int reach = visibleItems / 2 + 1 + (int) Math.abs(dragOffset / itemHeight);
		for (int i = currentItem - reach; i <= currentItem + reach; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			textPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			canvas.drawText(viewAdapter.getItemText(i).toString(), getWidth() / 2f,
					baseline + (i - currentItem) * itemHeight, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				dragOffset = event.getY() - downY;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Release snaps to whole items with no fling, and listeners hear one change here; the
			// library's wheel keeps scrolling with inertia and changes the current item as items
			// pass the centre. For example, a 70px downward drag with itemHeight 64 gives
			// -round(1.09) = -1, the previous item.
			int steps = dragging ? -Math.round(dragOffset / itemHeight)
					: Math.round((event.getY() - getHeight() / 2f) / itemHeight);
			dragOffset = 0;
			int last = viewAdapter.getItemsCount() - 1;
			setCurrentItem(Math.max(0, Math.min(last, currentItem + steps)));
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
