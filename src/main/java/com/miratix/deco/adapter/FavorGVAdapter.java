/*
 * Fills a grid with one button per string item, painting the button at selectedPosition with the
 * selected background and the rest with the normal selector.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.miratix.deco.R;

import java.util.List;

/**
 * 我的设计－我收到的-搜索条件－收藏状态
 * 
 */
public class FavorGVAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	/**
	 * Position drawn as selected; a value outside 0 to count-1 leaves every button unselected. A
	 * new value shows only on rows drawn afterwards, so the grid must be redrawn for it to appear.
	 */
	private int selectedPosition;

	public FavorGVAdapter(Context context,List<String> items,int selectedPosition){
		this.context = context;
		this.items = items;
		this.selectedPosition = selectedPosition;
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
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
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its button; both branches below reset the background, so no
		// earlier selection carries over.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_gv_classicscase, null);
		}

		Button btn = (Button) convertView
				.findViewById(R.id.btn_classics_gv_item);
		if (position == selectedPosition) {
			btn.setBackgroundResource(R.drawable.home_tv_bg_selected);
		}else{
			btn.setBackgroundResource(R.drawable.home_item_selector);
		}
		btn.setText(items.get(position));
		return convertView;
	}

}
