/*
 * Shows room names in a horizontal list. The row at selectedPosition gets an orange title and a
 * visible marker as wide as that title, and the others get a grey title and no marker.
 * selectedPosition starts at 0, so the first room is highlighted until a caller changes it.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.jsonbean.SizeInfoJsonBean;

import java.util.List;

/**
 * 布置房间－方案对比－水平
 * 
 */
public class HLvAdapter extends BaseAdapter {

	private List<SizeInfoJsonBean> items;
	private Context context;
	private int selectedPosition;
	
	public HLvAdapter(Context context,List<SizeInfoJsonBean> items){
		this.context = context;
		this.items = items;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so no colour or marker from an
		// earlier row carries over.
		View view = View.inflate(context, R.layout.item_horizontial_lv, null);
		TextView tv = (TextView) view.findViewById(R.id.title);
		TextView vSelected = (TextView) view.findViewById(R.id.v_selected);
		
		tv.setText(items.get(position).getRoom_name());
		if (selectedPosition == position) {
			tv.setTextColor(Color.parseColor("#FA591B"));
			// the row is not laid out yet: the marker takes the title's measured width
			tv.measure(0, 0);
			vSelected.setWidth(tv.getMeasuredWidth());
			vSelected.setVisibility(View.VISIBLE);
		} else {
			tv.setTextColor(Color.parseColor("#5D5D5D"));
			vSelected.setVisibility(View.GONE);
		}
		return view;
	}

}
