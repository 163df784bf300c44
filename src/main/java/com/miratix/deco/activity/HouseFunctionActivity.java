/*
 * Lets the user tick rooms from a fixed list of eight, capped at the bedroom count stored in
 * preferences. The names go into the list adapter, and earlier picks are restored from
 * "checkedRoom" before the list is shown. Taps toggle a row's checkbox and the adapter's state map
 * while checkedCount tracks the total. The confirm button turns that map into saved index and type
 * strings, then ends with result code 3003.
 */
package com.miratix.deco.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.deco.R;
import com.miratix.deco.adapter.FunctionAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能页
 * 
 */
public class HouseFunctionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backButton;
	/** 标题 */
	private TextView titleView;

	private ListView roomListView;
	private TextView selectedCountView;
	private Button confirmButton;
	private ArrayList<String> roomNames;
	private FunctionAdapter adapter;
	/**已选中个数 */
	private int checkedCount = 0;
	/**最多可以选多少个 */
	private int maxCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_function);// 设置layout

		// bedroom_num is the room count chosen on the structure screen; with the default "0",
		// every attempt to tick a row shows the limit toast. A non-numeric value would make
		// parseInt throw.
		maxCount = Integer.parseInt(prefs.getString("bedroom_num", "0"));//不能超过多少选项

		initViews();
		bindListeners();
	}

	/** 初始化控件与数据 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setText("用户信息");
		backButton.setOnClickListener(new HouseFunctionBackClickListener(this));

		roomListView = (ListView) findViewById(R.id.lv_function);
		selectedCountView = (TextView) findViewById(R.id.tv_show_num);
		confirmButton = (Button) findViewById(R.id.btn_function_ok);

		initRooms();

	}

	/** 初始化功能组件 */ 
	private void initRooms() {
		roomNames = new ArrayList<String>();
		// 将房间名存储起来
		SharedPreferences.Editor edit = prefs.edit();
		// Each name is also stored under roomN, where N is its list index.
		edit.putString("room0", "主卧");
		edit.putString("room1", "次卧");
		edit.putString("room2", "书房");
		edit.putString("room3", "小孩房");
		edit.putString("room4", "衣帽间");
		edit.putString("room5", "老人房");
		edit.putString("room6", "工人房");
		edit.putString("room7", "储藏间");
		edit.commit();// 提交
		roomNames.add("主卧");
		roomNames.add("次卧");
		roomNames.add("书房");
		roomNames.add("小孩房");
		roomNames.add("衣帽间");
		roomNames.add("老人房");
		roomNames.add("工人房");
		roomNames.add("储藏间");
		
		adapter = new FunctionAdapter(roomNames, getApplicationContext());
		
		// States are restored before setAdapter so that the first drawing of the list shows them.
		restoreChecked();
		
		roomListView.setAdapter(adapter);
	}
	
	/** 恢复已选中的状态 */
	private void restoreChecked() {
		String checked = prefs.getString("checkedRoom", "");
		if (!checked.equals("")) {
			// For "0,2", rows 0 and 2 map to true and the other six to false, and checkedCount
			// becomes 2, the number of entries in the string.
			String[] values = checked.split(",");
			HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();
			for (int i = 0; i < roomNames.size(); i++) {
				states.put(i, false);
				for (int j = 0; j < values.length; j++) {
					if (values[j].equals(String.valueOf(i))) {
						states.put(i, true);
					}
				}
			}
			checkedCount = values.length;
			adapter.setCheckStates(states);
		} else {
			checkedCount = 0;
		}

		selectedCountView.setText("已选中" + checkedCount + "个");
	}

	/** 监听 */
	protected void bindListeners() {
		roomListView.setOnItemClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/** 单个item */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FunctionAdapter.ViewHolder holder = (FunctionAdapter.ViewHolder) view
				.getTag();
		// Only ticking is capped; unticking is always allowed. With maxCount 2 and two rows
		// ticked, tapping a third row shows "只能选2个".
		if (!holder.checkBox.isChecked() && checkedCount >= maxCount) {
			Toast.makeText(getApplicationContext(), "只能选" + maxCount + "个",
					Toast.LENGTH_LONG).show();
		} else {
			holder.checkBox.toggle();// 选择状态随着变化
			// Writes into the adapter's state map, which the confirm button reads back.
			adapter.getCheckStates().put(position, holder.checkBox.isChecked());
			
			if (holder.checkBox.isChecked()) {
				checkedCount++;
			} else {
				checkedCount--;
			}
			selectedCountView.setText("已选中" + checkedCount + "个");
		}
	}

	/** 监听事件 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_function_ok:
			StringBuffer value = new StringBuffer();
			StringBuffer types = new StringBuffer();// 房间编码 100-107 (同 SelectInfoActivity), 注册时提交
			HashMap<Integer, Boolean> states = adapter.getCheckStates();
			// Example: with rows 0 and 2 ticked, this builds "0,2," and "100|102|"; the trailing
			// separator is cut below.
			for (int key : states.keySet()) {
				if (states.get(key)) {
					//拼接("0,1,2")
					value.append(key + ",");
					types.append((100 + key) + "|");
				}
			}
			
			SharedPreferences.Editor edit = prefs.edit();
			// Any tick adds at least two characters, such as "0,", so this is false only when
			// nothing was ticked.
			if (value.length() > 1) {//如果有选择,不为“，”
				edit.putString("checkedRoom", value.substring(0, value.length() - 1));
				edit.putString("bedroom_types", types.substring(0, types.length() - 1));
			}else {//没有选择，为“”
				edit.putString("checkedRoom", "");
				edit.putString("bedroom_types", "");
			}
			edit.commit();
			// Result code 3003 is set before finishing, so the caller's onActivityResult can tell
			// that this screen returned.
			setResult(3003);
			app.closeActivities();
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// umeng
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	/** 监听网络 */
	@Override
	public void showNoNetwork() {
	}
	
	/** 监听网络 */
	@Override
	public void showHasNetwork() {
	}
	
}
