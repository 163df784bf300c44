/*
 * Lists selectable titles, each row with a checkbox whose checked state is read from a map keyed
 * by row position. The map is filled with false for every item when the adapter is built, and
 * callers read or replace it through getCheckStates and setCheckStates.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miratix.deco.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 布置房间－馈赠系统选择
 * 
 */
public class FunctionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private ArrayList<String> items;

	/**
	 * Each instance keeps its own map; the constructor fills it with all-false entries.
	 */
	private HashMap<Integer, Boolean> checkedStates;

	public FunctionAdapter(ArrayList<String> items, Context context) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		checkedStates = new HashMap<Integer, Boolean>();
		initCheckStates();
	}

	private void initCheckStates() {
		// One entry per position from 0 to size-1; getView unboxes the entry for its position, so
		// every shown position needs a key.
		for (int i = 0; i < items.size(); i++) {
			getCheckStates().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return items.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_function, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position));
		// The checkbox is set from the map on every bind, so a change shows on screen only if it
		// is written to the map; otherwise the next bind restores the stored value.
		holder.checkBox.setChecked(getCheckStates().get(position));

		return convertView;
	}

	public HashMap<Integer, Boolean> getCheckStates() {
		return checkedStates;
	}

	public void setCheckStates(HashMap<Integer, Boolean> checkedStates) {
		// Replaces this instance's map.
		this.checkedStates = checkedStates;
	}

	public static class ViewHolder {
		public TextView title;
		public CheckBox checkBox;
	}
}
