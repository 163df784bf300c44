/*
 * Keeps the page text, favourite icon, point row and list in step with the picture a ViewPager
 * shows.
 */
package com.miratix.deco.listener;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.callback.NetCallbacks;

import java.util.List;

/**
 * 看图的翻页监听: keeps the page text "n/N" and, when a favour button is set, its icon in step with
 * the shown picture. With a point group or a list given, the point and the row of the shown page
 * are selected too.
 */
public class MyPagerViewListener implements ViewPager.OnPageChangeListener,
		NetCallbacks.PositionCallback {
	private List<ImageBean> images;
	private LinearLayout pointGroup;
	private ListView listView;
	private TextView pageIndicator;
	/**
	 * The total shown after the slash. It is separate from images.size(), so it must be set
	 * through setPageCount or onPositionChanged before pages turn, or the text reads n/0.
	 */
	private int pageCount;

	public String productName;
	public String productCode;
	/**
	 * The icon updates only when both favorButton and activity are set, since the bitmap is
	 * decoded from the activity's resources.
	 */
	public ImageButton favorButton;
	public Activity activity;

	public MyPagerViewListener(List<ImageBean> images, LinearLayout pointGroup, ListView listView) {
		this.images = images;
		this.pointGroup = pointGroup;
		this.listView = listView;
	}

	public void setActivity(NetCallbacks.TwoIntCallback callback) {
	}

	public void setPageIndicator(TextView pageIndicator) {
		this.pageIndicator = pageIndicator;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * The number of pictures changed (one added or deleted); the next page text counts this many.
	 */
	@Override
	public void onPositionChanged(int count) {
		setPageCount(count);
	}

	@Override
	public void onPageSelected(int position) {
		if (pageIndicator != null) {
			// Position is zero based, so the first of five pages reads 1/5.
			pageIndicator.setText((position + 1) + "/" + pageCount);
		}
		if (favorButton != null && activity != null) {
			// A favor_status of 0 shows the not-saved icon and any other value the saved one;
			// position must be a valid index into images.
			favorButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
					images.get(position).getFavor_status() == 0 ? R.drawable.no_collect
							: R.drawable.yes_collect));
		}
		if (pointGroup != null) {
			for (int i = 0; i < pointGroup.getChildCount(); i++) {
				// Enables only the child at the page's index, so the point group needs one child
				// per page, in page order.
				pointGroup.getChildAt(i).setEnabled(i == position);
			}
		}
		if (listView != null) {
			// Scrolls the list so that the row at the same index as the page is shown.
			listView.setSelection(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
