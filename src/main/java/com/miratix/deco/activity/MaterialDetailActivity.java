/*
 * Shows one category's material list fetched from the server and lets the user either toggle an
 * item's favourite state or pick a replacement from favourites, depending on the "source" extra.
 * onCreate reads the extras, binds the views and sends the list request, whose answer goes to
 * listener classes declared elsewhere. Tapping a row opens UpdateMaterialActivity with the whole
 * list, and its result (request 10001) replaces the list. A replacement pick (request 5353) swaps
 * one entry at selectedPosition. Favourite requests go through addFavor or removeFavor, and their
 * answers update favor_status at selectedPosition and switch the adapter's select mode back on.
 */
package com.miratix.deco.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.ItemListAdapterNew;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.callback.NetCallbacks;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 材料详情
 */
public class MaterialDetailActivity extends BaseActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener, NetCallbacks.TwoIntCallback {

	protected static final String TAG = "MaterialDetailActivity";
	
	/**
	 * Backing list given to the adapter; a position equal to its size is treated as the slot for
	 * adding a new item in onItemClick and selectItem.
	 */
	ArrayList<ItemJsonBean> itemList;

	private ItemListAdapterNew adapter;
	private TextView titleText;
	private ImageButton leftButton;

	private ListView listView;
	private String source;
	private Intent intent;

	private RelativeLayout uploadPicLayout;
	private TextView uploadProcessTextView;
	private LinearLayout listLayout;

	private String category;
	/**
	 * Item id sent by addFavor and removeFavor; onPairSelected sets it just before calling either.
	 */
	private String itemId;

	private WindowManager windowManager;

	/**
	 * Index set by onPairSelected; the favourite listeners and the 5353 result write to this
	 * index, so it must still point at the same item when those answers arrive.
	 */
	private int selectedPosition;

	private ItemJsonBean selectedItem;

	String wikiName;

	String wikiUrl;

	private String pendingTitle;

	private ImageButton rightButton;

	private String pid;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_detail);
		intent = getIntent();
		String name = intent.getStringExtra("name");
		category = intent.getStringExtra("category");
		source = intent.getStringExtra("source");
		wikiName = intent.getStringExtra("wiki_name");
		wikiUrl = intent.getStringExtra("wiki_url");
		initViews(name);
		loadMaterialList();
		windowManager = getWindowManager();
	}

	// 拉取材料列表
	private void loadMaterialList() {
		CacheRequest cacheRequest = new CacheRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", category);

		// source must be non-null here. "readOnly" calls the programApi list and adds the pid
		// extra; any other value calls the userApi list with only the category id.
		if (source.equals("readOnly")) {
			// concat binds to the literal before +, so the URL is the host, then "mouth.php?",
			// then the query.
			cacheRequest.url = ApiConfig.host() + "mouth.php?"
					.concat("s=programApi&m=decorate_list");
			pid = intent.getStringExtra("pid");
			params.put("pid", pid);
		} else {
			cacheRequest.url = ApiConfig.host() + "mouth.php?"
					.concat("s=userApi&m=decorate_list");
		}

		cacheRequest.params = params;
		super.requestWithFile(cacheRequest,
				new MaterialDetailResponseListener(this),
				new MaterialDetailErrorListener(this));

	}

	// -----Listeners----//
	class FavorAddListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {

			// ret 0 means success. A null parse result is reported as a timeout, and any other ret
			// shows the server message; both leave favor_status unchanged.
			BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
			if (baseBean != null && baseBean.getRet() == 0) {
				// Marks the row at selectedPosition as favourited; the remove listener sets 0
				// instead.
				itemList.get(selectedPosition).setFavor_status(1);
				adapter.setItems(itemList);
				// onPairSelected turned select mode off; every answer or error of a favor request
				// switches it back on.
				adapter.setSelectMode(true);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "收藏成功",
						Toast.LENGTH_SHORT).show();

			} else {
				adapter.setSelectMode(true);
				Toast.makeText(getApplicationContext(),
						(baseBean == null ? "连接超时，数据提交失败！" : baseBean.getMsg()),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class FavorRemoveListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
			if (baseBean != null && baseBean.getRet() == 0) {
				itemList.get(selectedPosition).setFavor_status(0);
				adapter.setItems(itemList);
				adapter.setSelectMode(true);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "已取消",
						Toast.LENGTH_SHORT).show();
			} else {
				adapter.setSelectMode(true);
				Toast.makeText(getApplicationContext(),
						(baseBean == null ? "连接超时，数据提交失败！" : baseBean.getMsg()),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Guarantees a non-null list so setupAdapter never binds null, then wires the tips button.
	 */
	protected void setupListeners() {

		if (itemList == null) {
			itemList = new ArrayList<ItemJsonBean>();
		}

		rightButton.setOnClickListener(new MaterialDetailTipsClickListener(this));

		if (itemList != null) {
			setupAdapter();
		}

	}

	private void setupAdapter() {

		// The activity, which implements TwoIntCallback, is passed to the adapter, and select mode
		// starts on.
		adapter = new ItemListAdapterNew(itemList,source,this,
				imageLoader, imageOptions);
		adapter.setSelectMode(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setSelection(0);
		
	}



	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showHasNetwork() {

	}

	private void addFavor() {
		CacheRequest cacheRequest = new CacheRequest();
		cacheRequest.url = ApiConfig.host() + "mouth.php?"
				.concat("s=userApi&m=favor_add");
		HashMap<String, String> params = new HashMap<String, String>();
		// itemId must already be set by onPairSelected; type "2" is the same value that
		// removeFavor and openReplaceItem send.
		params.put("id", itemId);
		params.put("type", "2");
		cacheRequest.params = params;
		super.requestWithFile(cacheRequest, new FavorAddListener(),
				new FavorErrorListener(getApplicationContext(), adapter));

	}

	private void removeFavor() {
		CacheRequest cacheRequest = new CacheRequest();
		cacheRequest.url = ApiConfig.host() + "mouth.php?"
				.concat("s=userApi&m=favor_del");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", itemId);
		params.put("type", "2");
		cacheRequest.params = params;
		super.requestWithFile(cacheRequest, new FavorRemoveListener(),
				new FavorErrorListener(getApplicationContext(), adapter));

	}

	private void initViews(String name) {
		titleText = (TextView) findViewById(R.id.tv_head_title);
		leftButton = (ImageButton) findViewById(R.id.btn_head_left);
		listView = (ListView) findViewById(R.id.lv_material_detail);
		// Falls back to the fixed title when no name extra was passed.
		titleText.setText(name == null ? "建材" : name);

		uploadPicLayout = (RelativeLayout) findViewById(R.id.rl_uploadpic);
		uploadProcessTextView = (TextView) findViewById(R.id.tv_upload_process);
		listLayout = (LinearLayout) findViewById(R.id.ll_lv);

		leftButton.setOnClickListener(new MaterialDetailBackClickListener(this));
		rightButton = (ImageButton) findViewById(R.id.btn_head_right);

	}

	private void selectItem(int position) {
		// position == size is the add slot, which has no item, so selectedItem keeps its previous
		// value.
		if (position != itemList.size()) {
			selectedItem = itemList.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(MaterialDetailActivity.this,
				UpdateMaterialActivity.class);
		// A position equal to the list size is the slot after the last item, so a blank
		// ItemJsonBean is appended to make that position valid in the list sent. Example: with 3
		// items, position 3 sends type "add", a 4-item list and position 3.
		if (position == itemList.size()) {
			intent.putExtra("type", "add");
			itemList.add(new ItemJsonBean());
		} else {
			intent.putExtra("type", "update");
		}

		intent.putExtra("itemList", itemList);
		intent.putExtra("category", category);
		intent.putExtra("position", position);
		intent.putExtra("source", source);
		// The editor gets the whole list and returns it under the same key for request 10001;
		// resultCode is not checked on return.
		startActivityForResult(intent, 10001);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result without data returns before super is called, so nothing in the list changes.
		if (data == null) {
			return;
		}
		switch (requestCode) {
	
		case 10001:// 更新列表
			// The old list is emptied and the field is replaced by the list the editor returned.
			itemList.clear();
			itemList = (ArrayList<ItemJsonBean>) data
					.getSerializableExtra("itemList");
			if (itemList.size() != 0) {
				// A last entry whose id is 0 is removed, which drops the blank appended by
				// onItemClick when it came back unsaved.
				if (itemList.get(itemList.size() - 1).getId() == 0) {
					itemList.remove(itemList.size() - 1);
				}
			}
			adapter.setItems(itemList);
			adapter.notifyDataSetChanged();
			break;

		case 5353:// 替换
			ItemJsonBean jsonBean = (ItemJsonBean) data
					.getSerializableExtra("item");
			// Puts the chosen favourite at the index stored by onPairSelected.
			itemList.set(selectedPosition, jsonBean);
			adapter.notifyDataSetChanged();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openReplaceItem(int position, int id) {
		Intent intent = new Intent(MaterialDetailActivity.this,
				ShowMyFavorItemActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("id", id);
		intent.putExtra("type", "2");
		// Opens the favourite picker in replace mode for the same category, passing the current
		// item's id and name; the choice comes back under request 5353.
		intent.putExtra("source", "replace");
		intent.putExtra("itemname", itemList.get(position).getItem());
		startActivityForResult(intent, 5353);
	}

	
	@Override
	public void onPairSelected(int position, int favor_status) {
		// A null or empty loginId counts as not logged in; select mode goes off only while a
		// request is sent.
		if (ApiConfig.loginId == null || ApiConfig.loginId.equals("")) {
			UiUtils2.showLoginDialog(MaterialDetailActivity.this,"登录之后才能收藏！");
				
		} else {
			adapter.setSelectMode(false);
			ItemJsonBean selectedItem = itemList.get(position);
			selectedPosition = position;
			// "writeable" makes the selection replace the item. "readOnly" toggles the favourite,
			// where favor_status 0 means add and any other value means remove. With any other
			// source nothing is sent once select mode is off.
			if (source.equals("writeable")) {
				openReplaceItem(position, selectedItem.getId());

			} else if (source.equals("readOnly")) {
				itemId = String.valueOf(selectedItem.getId());
				if (favor_status == 0) {
					addFavor();
				} else {
					removeFavor();
				}
			}
		}
	}

}
