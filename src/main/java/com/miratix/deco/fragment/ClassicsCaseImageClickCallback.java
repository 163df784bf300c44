/*
 * Opens a full-screen pager over the design fragment's images when the action callback completes.
 * The pager starts at the page the fragment's view pager is currently showing.
 */
package com.miratix.deco.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.miratix.deco.activity.ImagePagerActivity;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.callback.NetCallbacks;

import java.util.ArrayList;

class ClassicsCaseImageClickCallback implements NetCallbacks.ActionCallback {

	final ClassicsCaseDesignFragment fragment;

	ClassicsCaseImageClickCallback(ClassicsCaseDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDone() {
		ArrayList<String> imageList = new ArrayList<String>();
		for (ImageBean curImage: fragment.imageBeans) {
			imageList.add(curImage.getPath());
		}
		// With no images nothing is launched, so the pager never receives an empty list.
		if(imageList.size() == 0) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), ImagePagerActivity.class);
		Bundle arguments = new Bundle();
		arguments.putSerializable("imageList", imageList);
		arguments.putInt("position",
				fragment.viewPager.getCurrentItem());
		intent.putExtras(arguments);
		// Because the fragment starts the activity, the result comes back to the fragment under
		// request code 9991.
		fragment.startActivityForResult(intent, 9991);
	}

}
