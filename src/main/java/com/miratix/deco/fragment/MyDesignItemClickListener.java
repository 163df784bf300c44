/*
 * List item click handler on the My Design screen that ignores which row was tapped and opens the
 * room-size detail on every click.
 */
package com.miratix.deco.fragment;

import android.view.View;
import android.widget.AdapterView;

class MyDesignItemClickListener implements AdapterView.OnItemClickListener {

	final MyDesignFragment fragment;

	MyDesignItemClickListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 打开户型数据
		fragment.openRoomSizeDetail();
	}

}
