/*
 * Shows style names in a horizontal list, highlighting the row at selectedPosition (initially 0)
 * with an orange title and a visible marker, while other rows get a grey title and no marker. The
 * marker's width is left to an IndexLayoutWidthListener that runs on a later layout pass.
 */
package com.miratix.deco.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.jsonbean.StyleJsonBean;

import java.util.List;

/**
 * 首页－水平－搜索界面
 * 
 */
public class IndexHLvAdapter extends BaseAdapter {

	private Context context;
	private List<StyleJsonBean> styles;
	private int selectedPosition;

	public IndexHLvAdapter(Context context,List<StyleJsonBean> styles){
		this.context = context;
		this.styles = styles;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return styles == null ? 0 : styles.size();
	}

	@Override
	public Object getItem(int position) {
		return styles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Suppresses lint's API-level warnings for the calls inside getView.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.item_horizontial_lv, null);
		TextView tv = (TextView) view.findViewById(R.id.title);
		TextView vSelected = (TextView) view.findViewById(R.id.v_selected);
		
		tv.setText(styles.get(position).getSname());
		if (selectedPosition == position) {
			tv.setTextColor(Color.parseColor("#FA591B"));
			// Each selected bind registers a new listener holding this row's marker and title; it
			// fires on a global layout pass, after the freshly inflated row has been laid out.
			vSelected.getViewTreeObserver().addOnGlobalLayoutListener(new IndexLayoutWidthListener(this,vSelected,tv));
			vSelected.setVisibility(View.VISIBLE);

		} else {
			tv.setTextColor(Color.parseColor("#5D5D5D"));
			vSelected.setVisibility(View.GONE);
		}
		return view;
	}

}
