/*
 * One activity class serves as four chained pickers, chosen by the "code" extra: room count, hall
 * count, washroom count and balcony count. Each pick saves its label and numeric id in preferences
 * and starts a new instance with the next code, so the steps stack up in order. The balcony step
 * instead sets result code 2002, calls app.closeActivities and finishes.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.bean.AddressArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 结构界面(户型结构，包含房、厅、卫、阳台)
 * 
 */
public class HouseStructureActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Intent intent;
	private Intent nextIntent;
	
	/**
	 * Step codes passed in the "code" extra; each step's click handler sends the next one.
	 */
	private static final int TYPE_ROOM = 0;//房
	private static final int TYPE_HALL = 1;//厅
	private static final int TYPE_WASHROOM = 2;//卫
	private static final int TYPE_BALCONY = 3;//阳台
	
	private ImageButton backButton;
	private TextView titleView;
	
	private ListView listView;
	/**
	 * Rows for the current step; they back both AreaAdapter and the position lookup in
	 * onItemClick.
	 */
	private List<AddressArea> areas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_address);

		intent = getIntent();
		
		initViews();
	}
	
	protected void initViews(){
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		backButton.setOnClickListener(new HouseStructureBackClickListener(this));
		
		// Reused for every pick; it targets this same class, so only the code extra changes.
		nextIntent = new Intent(this, HouseStructureActivity.class);
		
		listView = (ListView) findViewById(R.id.lv_province);
		listView.setOnItemClickListener(this);
		
		loadAreas();//加载内容
	}
	
	/** 加载列表内容 */
	private void loadAreas(){
		// A missing extra defaults to 0, the room step. Any other unknown code leaves the list
		// empty and the title unset.
		int code = intent.getIntExtra("code", 0);
		areas = new ArrayList<AddressArea>();
		
		switch (code) {
		case TYPE_ROOM://房间数目内容
			areas.add(new AddressArea(1, "一室"));
			areas.add(new AddressArea(2, "两室"));
			areas.add(new AddressArea(3, "三室"));
			areas.add(new AddressArea(4, "四室"));
			areas.add(new AddressArea(5, "五室"));
			titleView.setText("室");
			break;
		case TYPE_HALL://客厅数目内容
			areas.add(new AddressArea(1, "一厅"));
			areas.add(new AddressArea(2, "两厅"));
			titleView.setText("厅");
			break;
		case TYPE_WASHROOM://卫生间数目内容
			areas.add(new AddressArea(1, "一卫"));
			areas.add(new AddressArea(2, "两卫"));
			titleView.setText("卫");
			break;
		case TYPE_BALCONY://阳台数目内容
			areas.add(new AddressArea(1, "一阳台"));
			areas.add(new AddressArea(2, "两阳台"));
			titleView.setText("阳台");
			break;
		}
		
		listView.setAdapter(new AreaAdapter());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击List当前内容，在preferences将名字和个数id保存起来
		AddressArea area = areas.get(position);
		SharedPreferences.Editor edit = prefs.edit();
		
		int type = intent.getIntExtra("code", 0);
		switch (type) {
		case TYPE_ROOM://房
			nextIntent.putExtra("code", TYPE_HALL);
			edit.putString("room", area.getValue());
			// bedroom_num later caps how many rooms HouseFunctionActivity lets the user tick.
			edit.putString("bedroom_num",String.valueOf(area.getId()));
			startActivity(nextIntent);
			break;
		case TYPE_HALL://厅
			nextIntent.putExtra("code", TYPE_WASHROOM);
			edit.putString("hall", area.getValue());
			edit.putString("livingroom_num",String.valueOf(area.getId()));
			startActivity(nextIntent);
			break;
		case TYPE_WASHROOM://卫
			nextIntent.putExtra("code", TYPE_BALCONY);
			edit.putString("washroom", area.getValue());
			edit.putString("bathroom_num",String.valueOf(area.getId()));
			startActivity(nextIntent);
			break;
		case TYPE_BALCONY://阳台
			edit.putString("balcony", area.getValue());
			edit.putString("balcony_num",String.valueOf(area.getId()));
			
			// Only the last step returns a result; the earlier steps just start the next screen.
			setResult(2002);//设置返回状态
			app.closeActivities();
			finish();// 关闭
			break;
		}
		
		// startActivity and finish return at once, so this commit still runs for every step; an
		// unknown code commits nothing.
		edit.commit();//提交
	}
	
	/** 列表（显示area的值） */
	class AreaAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions; the area's own id is read in onItemClick instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; only new rows are inflated, with no parent attached.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_reg, null);
			}
			TextView contentView = (TextView) convertView.findViewById(R.id.tv_item_content);
			contentView.setText(areas.get(position).getValue());
			
			return convertView;
		}
		
	}
	
	/** 监听网络 */
	@Override
	public void showNoNetwork() {
	}
	
	/** 监听网络 */
	@Override
	public void showHasNetwork() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//umeng
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//umeng
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
