/*
 * Confirm handler for deleting one picture from a design: it removes the image at the stored
 * position from the fragment's list, refreshes the pager and the page counter, then asks the
 * server to delete that picture by its id.
 */
package com.miratix.deco.fragment;

import android.content.DialogInterface;

import com.miratix.deco.bean.ImageBean;

import java.util.HashMap;

class MyDesignDeleteConfirmListener implements DialogInterface.OnClickListener {

	final MyDesignFragment fragment;
	final int position;

	MyDesignDeleteConfirmListener(MyDesignFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ImageBean imageBean = fragment.images.remove(position);
		if (fragment.images.size() == 0) {
			fragment.hidePicViews();
		}
		fragment.pagerListener.onPositionChanged(fragment.images.size());
		fragment.picPagerAdapter.notifyDataSetChanged();
		// The counter is 1-based: pager item 0 with 3 images left shows 1/3.
		fragment.pageText.setText(fragment.picPager.getCurrentItem() + 1 + "/"
				+ fragment.images.size());
		HashMap map = new HashMap();
		map.put("pid", imageBean.getId());
		fragment.deletePic(map);
		dialog.dismiss();

	}

}
