/*
 * Expandable list adapter for a house's room sizes. Groups are the rooms in sizeInfos, and
 * children are each room's size_tpl entries plus an "add" child at the end unless mode is
 * "readOnly". getChildType is the single test for the add row, and getChild, getChildView and the
 * child index that RoomSizeDetailActivity uses all rest on it. setSizeInfos only swaps the data.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.jsonbean.SizeInfoJsonBean;
import com.miratix.deco.jsonbean.SizeTplJsonBean;

import java.util.ArrayList;

/**
 * 房屋尺寸详细－可展开
 * One group per room, one child per size of that room. Unless mode is "readOnly", each group ends
 * with an "add" child at index size_tpl.size(), which RoomSizeDetailActivity opens as a new size.
 */
public class ExpandLvAdapter extends BaseExpandableListAdapter {

	private static final int TYPE_SIZE = 0;
	private static final int TYPE_ADD = 1;

	private Context context;
	private ArrayList<SizeInfoJsonBean> sizeInfos;
	private String mode;

	public ExpandLvAdapter(Context context, ArrayList<SizeInfoJsonBean> sizeInfos,
			ExpandableListView listView, String mode) {
		this.context = context;
		this.sizeInfos = sizeInfos;
		this.mode = mode;
	}

	public void setSizeInfos(ArrayList<SizeInfoJsonBean> sizeInfos) {
		this.sizeInfos = sizeInfos;
	}

	private boolean hasAddChild() {
		// Any mode other than "readOnly", null included, shows the add row.
		return !"readOnly".equals(mode);
	}

	@Override
	public int getGroupCount() {
		return sizeInfos == null ? 0 : sizeInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes sizeInfos is non-null, which holds whenever getGroupCount has reported groups.
		// In edit mode a room with three sizes has four children, the fourth being the add row.
		int sizes = sizeInfos.get(groupPosition).getSize_tpl().size();
		return hasAddChild() ? sizes + 1 : sizes;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sizeInfos.get(groupPosition);
	}

	/**
	 * The "add" child has no size behind it and maps to null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (getChildType(groupPosition, childPosition) == TYPE_ADD) {
			return null;
		}
		// In edit mode a child index equals a size_tpl index, since the add row sits after the
		// last size.
		return sizeInfos.get(groupPosition).getSize_tpl().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which is why hasStableIds returns false: they change when sizes are
		// added or removed.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The index just past the last size is the add row. In readOnly mode the child count stops
		// before that index, so no child ever gets this type.
		return childPosition == sizeInfos.get(groupPosition).getSize_tpl().size() ? TYPE_ADD : TYPE_SIZE;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_exlv, null);
		}
		// The group view has no holder, so findViewById runs on every bind.
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
		nameView.setText(sizeInfos.get(groupPosition).getRoom_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (getChildType(groupPosition, childPosition) == TYPE_ADD) {
			// A recycled view here is always an add row, because getChildType tells the list which
			// layout each view came from.
			return convertView != null ? convertView : View.inflate(context, R.layout.item_add_exlv, null);
		}
		SizeViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_desgin_detail_lv, null);
			holder = new SizeViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_desgin_name);
			holder.longText = (TextView) convertView.findViewById(R.id.tv_desgin_long);
			holder.widthText = (TextView) convertView.findViewById(R.id.tv_desgin_width);
			holder.heightText = (TextView) convertView.findViewById(R.id.tv_desgin_height);
			convertView.setTag(holder);
		} else {
			holder = (SizeViewHolder) convertView.getTag();
		}
		SizeTplJsonBean size = sizeInfos.get(groupPosition).getSize_tpl().get(childPosition);
		// unit 1 is metres, anything else centimetres
		holder.nameText.setText(size.getSname() + (size.getUnit() == 1 ? "(米)" : "(厘米)"));
		// Each number is turned into text before setText, so the value itself is shown.
		holder.longText.setText(size.getSlength() + "");
		holder.widthText.setText(size.getSwidth() + "");
		holder.heightText.setText(size.getSheight() + "");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child, the add row included, can be clicked.
		return true;
	}

	static class SizeViewHolder {
		TextView nameText, longText, widthText, heightText;
	}
}
