/*
 * Pager listener for the saved item screen that adds row highlighting to the base page handling.
 */
package com.miratix.deco.listener;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.miratix.deco.activity.MyFavorItemActivity;
import com.miratix.deco.bean.ImageBean;

import java.util.List;

/**
 * 收藏详情的翻页监听: the shown picture's point lights up and its item row is highlighted and
 * scrolled to.
 */
public class MyFavorViewPagerListener extends MyPagerViewListener {
	private MyFavorItemActivity.MyAdapter adapter;

	public MyFavorViewPagerListener(List<ImageBean> images, LinearLayout pointGroup,
			MyFavorItemActivity.MyAdapter adapter, ListView listView) {
		super(images, pointGroup, listView);
		this.adapter = adapter;
	}

	@Override
	public void onPageSelected(int position) {
		// Base handling runs first, so the page text, points and list scroll are updated before
		// the adapter redraws.
		super.onPageSelected(position);
		adapter.setSelectedPosition(position);
		// Without this the list does not redraw its rows with the new highlight; setting the
		// position alone changes nothing on screen.
		adapter.notifyDataSetChanged();
	}
}
