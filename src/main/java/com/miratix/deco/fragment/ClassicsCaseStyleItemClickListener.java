package com.miratix.deco.fragment;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class ClassicsCaseStyleItemClickListener implements AdapterView.OnItemClickListener {

	final ClassicsCaseFragment fragment;

	ClassicsCaseStyleItemClickListener(ClassicsCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking a style resets to page 1, clears the list and loads that style's first page. The
		// style name is saved under "titlename" and "ctitle" (the cases tab's title) with a
		// synchronous commit, then pushed to the title.
		fragment.currentPage = 1;
		fragment.stylePopup.dismiss();
		String name = fragment.styleList.get(position).getSname();
		fragment.styleId = fragment.styleList.get(position).getStyleid();
		fragment.programList = null;
		fragment.requestIndexList(fragment.styleId, 1, false);
		SharedPreferences.Editor editor = fragment.preferences.edit();
		editor.putString("titlename", name).putString("ctitle", name).commit();
		fragment.fragmentCallback.onResult(name);
	}

}
