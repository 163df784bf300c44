/*
 * Shows each Message's provider as a title in a horizontal list, with a red background behind the
 * row at selectedPosition, which is 0 until changed.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.bean.Message;

import java.util.List;

/**
 * 留言－水平列表
 * 
 */
public class HlvMsgAdapter extends BaseAdapter {

	private List<Message> messages;
	private Context context;
	private int selectedPosition;

	public HlvMsgAdapter(List<Message> messages,Context context){
		 this.messages = messages;
		 this.context = context;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row; convertView is not reused.
		View view = View.inflate(context, R.layout.item_horizontial_lv, null);
		TextView tv = (TextView) view.findViewById(R.id.title);
		if(selectedPosition==position){
			tv.setBackgroundColor(Color.RED);
		}else{
			// Color.alpha(100) returns the alpha byte of the int 100, which is 0, so unselected
			// titles get a fully transparent background.
			tv.setBackgroundColor(Color.alpha(100));
		}
		tv.setText(messages.get(position).getProvider());
		
		return view;
	}

}
