/*
 * Shows room size templates as rows, each with a name plus length, width and height, and recycles
 * row views through a tagged view holder. When limited is true, only the first four templates are
 * shown. Each name gets a unit suffix chosen from the template's unit field.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.jsonbean.SizeTplJsonBean;

import java.util.List;

public class RoomStructureAdapter extends BaseAdapter {

	private List<SizeTplJsonBean> sizes;
	private Context context;
	/**
	 * getCount reads this on every call, so a change made with setLimited takes effect on the next
	 * refresh of the list.
	 */
	private boolean limited;

	public List<SizeTplJsonBean> getSizes() {
		return sizes;
	}

	public void setSizes(List<SizeTplJsonBean> sizes) {
		this.sizes = sizes;
	}

	public boolean isLimited() {
		return limited;
	}

	public void setLimited(boolean limited) {
		this.limited = limited;
	}

	public RoomStructureAdapter(List<SizeTplJsonBean> sizes, Context context,
			boolean limited) {
		super();
		this.sizes = sizes;
		this.context = context;
		this.limited = limited;
	}

	@Override
	public int getCount() {
		if (sizes != null) {
			if (limited) {
				// The count is capped at four: six templates give 4, and three give 3.
				return sizes.size() < 4 ? sizes.size() : 4;
			} else {
				return sizes.size();
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here. getCount reports 0 for a null list, so a list view asks for
		// no positions in that case.
		return sizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomStructureViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new RoomStructureViewHolder();
			convertView = View.inflate(context,
					R.layout.item_desgin_detail_lv, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_desgin_name);
			viewHolder.longText = (TextView) convertView
					.findViewById(R.id.tv_desgin_long);
			viewHolder.widthText = (TextView) convertView
					.findViewById(R.id.tv_desgin_width);
			viewHolder.heightText = (TextView) convertView
					.findViewById(R.id.tv_desgin_height);
			// The holder is stored as the view's tag, so a recycled convertView skips the
			// findViewById lookups in the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RoomStructureViewHolder) convertView.getTag();
		}
		// unit 1 is metres, anything else centimetres
		if (sizes.get(position).getUnit() == 1) {
			viewHolder.nameText.setText(sizes.get(position).getSname() + "(米)");
		}else{
			viewHolder.nameText.setText(sizes.get(position).getSname() + "(厘米)");
		}
		// Concatenating with "" turns each value into text before setText.
		viewHolder.longText.setText(sizes.get(position).getSlength() + "");
		viewHolder.widthText.setText(sizes.get(position).getSwidth() + "");
		viewHolder.heightText.setText(sizes.get(position).getSheight() + "");

		return convertView;
	}

	static class RoomStructureViewHolder {
		public TextView nameText;
		public TextView longText;
		public TextView widthText;
		public TextView heightText;
	}

}
