/*
 * Action callback that opens the full-screen image pager for the design's pictures: it collects
 * every image path, returns early if there are none, and otherwise starts ImagePagerActivity at
 * the pager's current item.
 */
package com.miratix.deco.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.miratix.deco.activity.ImagePagerActivity;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.callback.NetCallbacks;

import java.util.ArrayList;

class MyDesignImageListCallback implements NetCallbacks.ActionCallback {

	final MyDesignFragment fragment;

	MyDesignImageListCallback(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDone() {
		ArrayList<String> imageList = new ArrayList<String>();
		for (ImageBean imageBean : fragment.images) {
			imageList.add(imageBean.getPath());
		}
		if (imageList.size() == 0) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(),
				ImagePagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("imageList", imageList);
		bundle.putInt("position", fragment.picPager.getCurrentItem());
		intent.putExtras(bundle);
		// The result comes back to the fragment under request code 9991.
		fragment.startActivityForResult(intent, 9991);
	}

}
