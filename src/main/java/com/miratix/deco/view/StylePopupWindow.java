/*
 * A focusable drop-down popup listing style names. StyleAdapter reads styleList each time it is
 * asked, so setStyleList swaps the list and tells the adapter to redraw. Row taps go straight to
 * the listener given to setOnItemClickListener, and show places the window under the anchor.
 */
package com.miratix.deco.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.jsonbean.StyleJsonBean;

import java.util.List;

/**
 * 首页风格筛选弹窗: a list of style names shown under the anchor view. A row tap goes to the
 * listener set with setOnItemClickListener, with the row position as the index into the style list.
 */
public class StylePopupWindow extends PopupWindow {

	private Context context;
	private ListView listView;
	private List<StyleJsonBean> styleList;

	public StylePopupWindow(Context context) {
		// Width comes from the popmenu_width dimension and height wraps the list; true makes the
		// window focusable.
		super(View.inflate(context, R.layout.pop_list, null),
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		listView = (ListView) getContentView().findViewById(R.id.pop_list);
		listView.setAdapter(new StyleAdapter());
		// a background lets a touch outside the window close it
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
	}

	public void setStyleList(List<StyleJsonBean> styleList) {
		this.styleList = styleList;
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void show(View anchor) {
		showAsDropDown(anchor, 0, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
	}

	class StyleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows no rows, so getItem and getView are only asked for rows that
			// exist.
			return styleList == null ? 0 : styleList.size();
		}

		@Override
		public Object getItem(int position) {
			return styleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so the click listener gets the same number twice.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused and only its text is set again.
				convertView = View.inflate(context, R.layout.item_indexstyle_lv, null);
			}
			TextView nameView = (TextView) convertView.findViewById(R.id.tv_item_style_name);
			nameView.setText(styleList.get(position).getSname());
			return convertView;
		}
	}
}
