/*
 * Handles pull-to-refresh and load-more for the cases list, choosing the request by styleId: 0
 * loads the general program list, and any other value loads that style's index list.
 */
package com.miratix.deco.fragment;

import com.miratix.deco.view.XListView;

class ClassicsCaseListViewListener implements XListView.XListViewListener {

	final ClassicsCaseFragment fragment;

	ClassicsCaseListViewListener(ClassicsCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadingMore = true;
		fragment.programList = null;
		if(fragment.styleId == 0) {
			fragment.requestPrograms(1, true);
		} else {
			fragment.requestIndexList(fragment.styleId, 1, false);
		}
	}
	@Override
	public void onLoadMore() {
		if(fragment.styleId == 0) {
			// Load-more asks for the page after currentPage, for example page 3 when currentPage
			// is 2.
			fragment.requestPrograms(fragment.currentPage + 1, true);
		} else {

			fragment.requestIndexList(fragment.styleId, fragment.currentPage + 1, true);
		}
	}
}
