/*
 * Shows the style list passed in by the caller and lets the user pick one. onCreate reads the
 * "stylelist" extra into styles before it sets the adapter, because StyleAdapter reads that list
 * on every call. Item clicks and the close button go to StyleItemClickListener and
 * StyleListCloseListener.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.jsonbean.StyleJsonBean;

import java.util.ArrayList;

public class StyleListActivity extends BaseActivity {

	private Intent intent;
	private ImageButton closeButton;
	private TextView tv_head_title;
	private ListView lv_style_list;

	/**
	 * Filled only from the intent extra, and must not be null when the adapter is set, since
	 * getCount calls size on it.
	 */
	ArrayList<StyleJsonBean> styles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style_list);
		intent = getIntent();
		initViews();
		loadStyles();
		bindListeners();
		lv_style_list.setAdapter(new StyleAdapter());

	}

	private void loadStyles() {
		// The unchecked cast requires the caller to put an ArrayList of StyleJsonBean under
		// "stylelist".
		styles = (ArrayList<StyleJsonBean>) intent.getSerializableExtra("stylelist");
	}

	private void initViews() {

		closeButton = (ImageButton) findViewById(R.id.btn_head_left);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("请选择风格");

		lv_style_list = (ListView) findViewById(R.id.lv_style_list);

	}

	private void bindListeners() {
		closeButton.setOnClickListener(new StyleListCloseListener(this));
		lv_style_list.setOnItemClickListener(new StyleItemClickListener(this));
	}

	class StyleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return styles.size();
		}

		@Override
		public Object getItem(int position) {
			return styles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids follow list order and change if the list
			// is reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reused rows carry their ViewHolder as the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				View itemView = View.inflate(getApplicationContext(),
						R.layout.item_style_list, null);
				viewHolder.nameView = (TextView) itemView
						.findViewById(R.id.tv_item_material_name);
				convertView = itemView;
				convertView.setTag(viewHolder);
			}

			// Each row shows the style's sname, so recycled rows are always overwritten with the
			// name for the current position.
			viewHolder.nameView.setText(styles.get(position).getSname());
			return convertView;
		}

	}

	static class ViewHolder {
		TextView nameView;
	}

}
