/*
 * Shows each room's saved sizes in an expandable list, one group per room from the "rooms" extra,
 * and lets the user add, edit or delete sizes. Tapping a child opens UpdateRoomSizeActivity with
 * request code 1001 for the row past a group's last size, or 1002 for an existing size.
 * onActivityResult then changes the in-memory list, refreshes the adapter and sends the matching
 * add, update or delete request. A long press on an existing size asks for confirmation before
 * removal, and selectedGroup is shared by the click handlers, the dialog path and the result
 * handler.
 */
package com.miratix.deco.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.ExpandLvAdapter;
import com.miratix.deco.jsonbean.SizeInfoJsonBean;
import com.miratix.deco.jsonbean.SizeTplJsonBean;
import com.miratix.deco.request.CacheRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomSizeDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemLongClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{

	protected static final String TAG = "RoomSizeDetailActivity";

	/**
	 * initViews must run before loadIntentData, which attaches the adapter to listView, and the
	 * intent is captured in between because loadIntentData reads its extras.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_seize_detail);
		initViews();
		intent = this.getIntent();
		loadIntentData();
		bindListeners();

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnGroupClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Expects the extras "res", "rooms" and "position"; the group at position is expanded on entry
	 * and recorded as selectedGroup. resource also goes to the adapter and to the edit screen, and
	 * the value "readOnly" blocks long-press deletion.
	 */
	private void loadIntentData() {
		Bundle bundle = intent.getExtras();
		resource = bundle.getString("res");
		rooms = (ArrayList<SizeInfoJsonBean>) bundle.getSerializable("rooms");
		adapter = new ExpandLvAdapter(getApplicationContext(), rooms, listView,resource);
		listView.setAdapter(adapter);
		int groupPosition = bundle.getInt("position");
		listView.expandGroup(groupPosition);
		selectedGroup = groupPosition;
	}

	private void initViews() {
		listView = (ExpandableListView) findViewById(R.id.exlv_room_size);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleView.setText("房屋尺寸详细");
		getWindowManager();

	}


	/**
	 * A childPosition equal to the group's size count is the slot one past the last size and means
	 * add; any smaller index means edit. With three sizes, positions 0 to 2 open that size in mode
	 * 1002, titled with its sname, and position 3 opens mode 1001, titled 新增房屋尺寸, with a null
	 * size. The mode doubles as the request code, and the group and child indexes travel in the
	 * intent so the result can find the row.
	 */
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if(rooms.get(groupPosition).getSize_tpl().size() == childPosition){
			selectedSize = null;
		}else{
			selectedSize = rooms.get(groupPosition).getSize_tpl()
					.get(childPosition);
		}
		selectedGroup = groupPosition;
		selectedChild = childPosition;
		Intent intent = new Intent(this, UpdateRoomSizeActivity.class);
		int mode;
		if (selectedSize == null) {
			// 新增尺寸
			mode = 1001;
		} else {
			// 修改尺寸
			mode = 1002;
		}
		String title = selectedSize == null ? "新增房屋尺寸" : selectedSize
				.getSname();
		intent.putExtra("rtypeid", rooms.get(groupPosition).getRoom_id());
		intent.putExtra("size", selectedSize);
		intent.putExtra("mode", mode);
		intent.putExtra("res", resource);
		intent.putExtra("title", title);
		intent.putExtra("groupPosition", selectedGroup);
		intent.putExtra("childPosition", childPosition);
		startActivityForResult(intent, mode);
		// Returning false leaves the list's own click handling in place.
		return false;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private Intent intent;

	private ExpandableListView listView;
	private TextView titleView;
	private ImageButton backButton;
	ExpandLvAdapter adapter;
	ArrayList<SizeInfoJsonBean> rooms;
	private int unusedIndex;

	private String resource;
	private SizeTplJsonBean selectedSize;
	int selectedGroup;
	private int selectedChild;
	int roomSizeCount;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// only a size row of one's own rooms: not a room row, the add row, or a case shown read-only
		long packed = listView.getExpandableListPosition(position);
		// The flat row position is converted to a packed group/child position; a group row yields
		// a child of -1, which the check below rejects.
		int child = ExpandableListView.getPackedPositionChild(packed);
		if ("readOnly".equals(resource) || child < 0
				|| rooms.get(ExpandableListView.getPackedPositionGroup(packed)).getSize_tpl().size() <= child) {
			return false;
		}
		selectedGroup = ExpandableListView.getPackedPositionGroup(packed);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("你确定要删除此项吗?");
		// Confirm sits on the negative button and cancel on the positive one;
		// RemoveSizeTplClickListener gets the child index, while the group comes from
		// selectedGroup set just above.
		builder.setNegativeButton("确定",
				new RemoveSizeTplClickListener(this, child));
		builder.setPositiveButton("取消", new DismissDialogClickListener(this));
		builder.create().show();
		// Returning true consumes the long press so no child click follows it.
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Recorded before the default expand or collapse, which still happens because false is
		// returned.
		selectedGroup = groupPosition;
		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is ignored for both request codes.
		if (data == null) {
			return;
		}
		SizeTplJsonBean size = null;
		switch (requestCode) {
		case 1001:
			// For an add, the room id is taken from the local group rather than the returned size,
			// and it is set before the request so addSize can send it as rtypeid.
			if (resultCode == UpdateRoomSizeActivity.RESULT_CHANGED) {
				size = (SizeTplJsonBean) data.getSerializableExtra("size");
				selectedGroup = data.getIntExtra("gposition", 0);
				size.setRtypeid(rooms.get(selectedGroup).getRoom_id());
				rooms.get(selectedGroup).getSize_tpl().add(size);
				roomSizeCount = rooms.get(selectedGroup).getSize_tpl().size();
				adapter.notifyDataSetChanged();
				// Collapsing and re-expanding the group redraws its children from the changed
				// list.
				listView.collapseGroup(selectedGroup);
				listView.expandGroup(selectedGroup);
				addSize(size);
			}
			break;
		case 1002:
			// The indexes come back from the edit screen under gposition and cposition rather than
			// from the fields, and each defaults to 0 when absent.
			selectedGroup = data.getIntExtra("gposition", 0);
			selectedChild = data.getIntExtra("cposition", 0);
			if (resultCode == UpdateRoomSizeActivity.RESULT_CHANGED) {
				size = (SizeTplJsonBean) data.getSerializableExtra("size");
				if (selectedGroup != -1 && selectedChild != -1) {
					rooms.get(selectedGroup).getSize_tpl()
							.set(selectedChild, size);
					adapter.setSizeInfos(rooms);
					adapter.notifyDataSetChanged();
					listView.collapseGroup(selectedGroup);
					listView.expandGroup(selectedGroup);
					updateSize(size);
				} else {
					Toast.makeText(getApplicationContext(), "数据异常,请重新修改!",
							Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == 1125){
				// 删除
				size = rooms.get(selectedGroup).getSize_tpl().remove(selectedChild);
				adapter.setSizeInfos(rooms);
				adapter.notifyDataSetChanged();
				listView.collapseGroup(selectedGroup);
				listView.expandGroup(selectedGroup);
				deleteSize(size.getSid());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts only the sid; like the other two requests, it goes through requestWithFile with its
	 * own success and error listeners.
	 */
	void deleteSize(int sid){
		CacheRequest cacheRequest = new CacheRequest();
		cacheRequest.url = ApiConfig.host() + "mouth.php?"
				.concat("s=userApi&m=size_del");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", String.valueOf(sid));
		cacheRequest.params = params;
		super.requestWithFile(cacheRequest,
				new RoomSizeSaveSuccessListener(this),
				new RoomSizeSaveErrorListener(this));
	}

	/**
	 * Sends the edited fields keyed by sid; unit is an int sent as text.
	 */
	private void updateSize(SizeTplJsonBean size) {
		CacheRequest cacheRequest = new CacheRequest();
		cacheRequest.url = ApiConfig.host() + "mouth.php?"
				.concat("s=userApi&m=size_update");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sname", size.getSname());
		params.put("slength", size.getSlength());
		params.put("swidth", size.getSwidth());
		params.put("sheight", size.getSheight());
		params.put("unit", String.valueOf(size.getUnit()));
		params.put("sid", String.valueOf(size.getSid()));
		cacheRequest.params = params;
		super.requestWithFile(cacheRequest,
				new RoomSizeSaveResponseListener(this),
				new RoomSizeSaveFailureListener(this));

	}

	/**
	 * Sends rtypeid in place of sid, which ties the new size to the room it was added under.
	 */
	private void addSize(SizeTplJsonBean size) {
		CacheRequest cacheRequest = new CacheRequest();
		cacheRequest.url = ApiConfig.host() + "mouth.php?"
				.concat("s=userApi&m=size_add");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sname", size.getSname());
		params.put("slength", size.getSlength());
		params.put("swidth", size.getSwidth());
		params.put("sheight", size.getSheight());
		params.put("unit", String.valueOf(size.getUnit()));
		params.put("rtypeid", String.valueOf(size.getRtypeid()));
		cacheRequest.params = params;
		super.requestWithFile(cacheRequest, new SizeTplIdUpdateListener(this),
				new SizeTplIdErrorListener(this));

	}

	protected void onResume(){
		super.onResume();
		System.out.println("----------------------------onResume()");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	public void showNoNetwork() {

	}

	public void showHasNetwork() {

	}

}
