/*
 * Sizes a ListView to the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.miratix.deco.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 根据子项高度设置ListView的高度
 * 
 */
public class ListViewUtil {
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			// A fresh view is built for every row with no recycled view, so the cost grows with
			// the item count.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) means unspecified width and height, so rows are measured without the
			// list's width constraint.
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Uses count-1 dividers, none with no items.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
