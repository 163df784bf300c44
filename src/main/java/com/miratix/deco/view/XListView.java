/*
 * Adds a pull header as the first row and a load-more footer as the last, both driven from
 * onTouchEvent by finger movement divided by OFFSET_RADIO. The header content's height and the
 * footer content's bottom margin hold the pull amounts; on release a pull of at least pullDelta
 * starts a refresh or a load, and the refreshing and loadingMore flags block a second start until
 * stopRefresh or stopLoadMore. Every event still goes on to ListView's own handling.
 */
package com.miratix.deco.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miratix.deco.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * The pull header is the list's first row (position 0) and the load-more footer its last row.
 * Pulling the header down past its full height and letting go calls onRefresh; pulling the footer
 * up as far, or tapping it, calls onLoadMore. Each stays busy until stopRefresh / stopLoadMore.
 * Both are always on (the app turns both on).
 */
public class XListView extends ListView {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// the finger moves this many times as far as the header or footer grows
	private static final float OFFSET_RADIO = 1.8f;
	// how far (dp) the header or footer must be pulled out to start a refresh or load
	private static final int PULL_DELTA_DP = 60;

	private XListViewListener listener;

	private View headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;

	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;

	private final int pullDelta;
	/**
	 * -1 means no gesture in progress; an event that arrives without its ACTION_DOWN takes its y
	 * here, so its first move counts as 0.
	 */
	private float lastY = -1;

	private boolean refreshing = false;
	private boolean loadingMore = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Example: at density 3 pullDelta is 180px, so the finger must move about 1.8 x 180 =
		// 324px.
		pullDelta = (int) (PULL_DELTA_DP * context.getResources().getDisplayMetrics().density);

		View header = View.inflate(context, R.layout.header_xlistview, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		setHeaderHeight(0);
		// false keeps the header row from being selectable as an item.
		addHeaderView(header, null, false);

		View footer = View.inflate(context, R.layout.footer_xlistview, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the footer starts a load just as a pull does.
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		showFooterIdle();
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
	}

	/**
	 * Ends a refresh: the header closes.
	 */
	public void stopRefresh() {
		if (refreshing) {
			// The flag is cleared before the height so setHeaderHeight puts the arrow and hint
			// back in their pull state.
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * Ends a load-more: the footer shows its tap hint again.
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			showFooterIdle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header follows the finger at the top when it is already open or the finger moves
			// down, so pushing up closes an open header. Example: a 90px move down opens it by 90
			// / 1.8 = 50px; setSelection(0) keeps it in view.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				// pulling the header down
				setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (!loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (footerPull() > 0 || deltaY < 0)) {
				// pulling the footer up
				setFooterPull((int) (footerPull() - deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headerHeight() > 0 && !refreshing) {
				if (headerHeight() >= pullDelta) {
					// refreshing is set before the height so setHeaderHeight leaves the arrow and
					// hint alone; they then switch to the busy state, and the header stays open at
					// exactly pullDelta until stopRefresh.
					refreshing = true;
					setHeaderHeight(pullDelta);
					headerArrow.setVisibility(View.GONE);
					headerProgress.setVisibility(View.VISIBLE);
					headerHint.setText(R.string.pull_to_refresh_refreshing_label);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					// A short pull closes without calling the listener.
					setHeaderHeight(0);
				}
			}
			// The amount is read before setFooterPull(0) zeroes it. Example: a 90px move up pulls
			// 50px; with pullDelta 180 it falls short and only springs back.
			if (footerPull() > 0) {
				boolean load = footerPull() >= pullDelta;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Stops a footer tap or a second pull from starting another load while one runs.
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.pull_to_refresh_refreshing_label);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void showFooterIdle() {
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.pull_to_refresh_tap_label);
	}

	private int headerHeight() {
		// setHeaderHeight keeps this at 0 or above.
		return headerContent.getLayoutParams().height;
	}

	/**
	 * The header row shows this many pixels of its content; the hint follows the height.
	 */
	private void setHeaderHeight(int height) {
		// The cast needs the content's parent in header_xlistview to be a LinearLayout; footerPull
		// and setFooterPull need the same for the footer.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
		if (!refreshing) {
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerHint.setText(lp.height >= pullDelta ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
		}
	}

	private int footerPull() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(pull, 0);
		footerContent.setLayoutParams(lp);
	}
}
