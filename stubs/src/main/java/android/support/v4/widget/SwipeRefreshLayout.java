// Stand-in for the support library's SwipeRefreshLayout (support-v4 r7 has none): hosts one child and, when the
// child is at its top, a pull down of at least 64dp sets the layout refreshing and calls
// OnRefreshListener.onRefresh; while refreshing it draws a bar along its top in the first scheme colour.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final Paint barPaint = new Paint();
	private final int touchSlop;
	private final float triggerDistance;
	private final int barHeight;

	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;
	private boolean pulling;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = 64 * density;
		barHeight = (int) (4 * density);
		barPaint.setColor(0xff33b5e5);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	/** The colours (resource ids) of the refresh indicator; the bar takes the first. */
	public void setColorScheme(int... colorResIds) {
		if (colorResIds.length > 0) {
			// Only the first colour is used, for a plain bar; the support library's indicator
			// cycles through all four scheme colours.
			barPaint.setColor(getResources().getColor(colorResIds[0]));
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (getChildCount() > 0) {
			getChildAt(0).measure(
					MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && !childCanScrollUp() && event.getY() - downY > touchSlop) {
				pulling = true;
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = !refreshing && !childCanScrollUp();
			return pulling;
		case MotionEvent.ACTION_MOVE:
			return pulling;
		case MotionEvent.ACTION_UP:
			// Nothing moves or is drawn while the finger pulls, only once refreshing starts,
			// unlike the support library, which shows the pull's progress as the finger moves.
			if (pulling && event.getY() - downY >= triggerDistance) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			pulling = false;
			return true;
		default:
			pulling = false;
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing) {
			canvas.drawRect(0, 0, getWidth(), barHeight, barPaint);
		}
	}

	private boolean childCanScrollUp() {
		return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
	}
}
