// Stand-in for the CustomListView library (com.custom.vg.list): the adapter base its lists take, here a
// BaseAdapter whose item id is the item's position.
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {

	@Override
	public long getItemId(int position) {
		return position;
	}
}
