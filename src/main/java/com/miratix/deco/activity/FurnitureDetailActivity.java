/*
 * Shows the furniture sub-items of one category and lets the user edit them or manage favorites.
 * FurnitureActivity opens it with source "readOnly", a pid and a category id, and onCreate
 * requests the sub-list from the program endpoint with that pid; any other source uses the user
 * endpoint without it. setupList wraps itemList in an ItemListAdapterNew and passes this activity
 * in, so taps return through onPairSelected. A "writeable" plan then opens ShowMyFavorItemActivity
 * to replace the item, with the result coming back as request 5353. A "readOnly" plan adds or
 * removes a favorite, and the listeners flip that row's status; row taps open
 * UpdateFurnitureActivity, whose edited list returns as request 10001.
 */
package com.miratix.deco.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.ItemListAdapterNew;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.callback.NetCallbacks.TwoIntCallback;
import com.miratix.deco.utils.UiUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FurnitureDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TwoIntCallback {

	protected static final String TAG = "MaterialDetailActivity";

	/**
	 * Kept as a field because fetchSubList reads pid from it.
	 */
	private Intent intent;

	private ListView listView;

	private TextView headTitle;
	private ImageButton headLeftButton;
	private ImageButton headRightButton;


	private String category;

	ArrayList<ItemJsonBean> itemList;


	private ItemListAdapterNew adapter;
	private String pendingType;
	private ItemJsonBean selectedItem;
	/**
	 * Row of the most recent onPairSelected tap. The favor listeners and the 5353 result both
	 * write to this row, so it must be set before a request or the picker starts.
	 */
	private int position;

	/**
	 * "readOnly" selects the program endpoint and the favorite add/remove path, and "writeable"
	 * selects the replace picker. Other values reach only the user endpoint.
	 */
	private String source;

	/**
	 * Assigned only when source is "readOnly".
	 */
	private String pid;

	private TextView totalText;    //总计

	/**
	 * Copied from the tapped item's id in onPairSelected right before the request is built.
	 */
	private String favorId;   // 收藏条目的Id

	// 百科条目名称和链接
	String wikiName;
	String wikiUrl;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_furniture_detail);
		intent = getIntent();

		String title = intent.getStringExtra("name");
		category = intent.getStringExtra("category");
		source = intent.getStringExtra("source");
		wikiName = intent.getStringExtra("wiki_name");
		wikiUrl = intent.getStringExtra("wiki_url");

		initViews(title);
		fetchSubList();
		windowManager = this.getWindowManager();
	}

	// 获取子级参考信息
	private void fetchSubList() {
		CacheRequest request = new CacheRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", category);
		// source must be non-null, or equals throws. With "readOnly" both id and pid are sent;
		// otherwise only id is sent.
		if (source.equals("readOnly")) {
			request.url = ApiConfig.host() + "mouth.php?".concat("s=programApi&m=furniture_sublist");
			pid = intent.getStringExtra("pid");
			params.put("pid", pid);
		}
		else {
			request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=furniture_sublist");
		}
		request.params = params;
		super.requestWithFile(request, new FurnitureDetailResponseListener(this),
				new FurnitureDetailErrorListener(this));
	}

	/*
	 * 设置列表数据和适配器
	 */
	protected void setupList() {

		// With no data the list starts empty, so bindAdapter always gets a list.
		if (itemList == null) {
			itemList = new ArrayList<ItemJsonBean>();
		}
		// 绑定提示按钮
		headRightButton.setOnClickListener(new FurnitureDetailTipsClickListener(this));

		if (itemList != null) {
			bindAdapter();
		}
	}

	private void bindAdapter() {

		// A fresh adapter is built on each call and starts in select mode. onPairSelected turns
		// select mode off while a favor request is pending.
		adapter = new ItemListAdapterNew(itemList, source, this, imageLoader, imageOptions);
		adapter.setSelectMode(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setSelection(0);
	}


	/*
	 * 收藏接口/////////////////////////////////
	 */
	// 添加收藏
	private void addFavor() {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_add");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", favorId);
		// Add and remove both send type "4". Change them together.
		params.put("type", "4");
		request.params = params;
		super.requestWithFile(request, new FavorAddListener(),
				new FavorErrorListener(getApplicationContext(), adapter));
	}

	// 添加收藏的监听
	class FavorAddListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
			// 如果返回结果不为空，且ret等于0
			if ((baseBean != null) && (baseBean.getRet() == 0)) {
				// 修改此条目的收藏状态为“已收藏”
				itemList.get(position).setFavor_status(1);
				// The list is handed back to the adapter and redrawn, so the row shows its new
				// status.
				adapter.setItems(itemList);
				adapter.setSelectMode(true);
				adapter.notifyDataSetChanged();

				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
			}
			else {
				// On failure the status stays unchanged. The message falls back to the timeout
				// text when the response parses to null.
				adapter.setSelectMode(true);
				Toast.makeText(
						getApplicationContext(),
						baseBean == null ? "连接超时，数据提交失败！" : baseBean.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 删除收藏
	private void removeFavor() {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_del");
		HashMap<String, String> params = new HashMap<String, String>();
		// 收藏的Id
		params.put("id", favorId);
		params.put("type", "4");
		request.params = params;
		super.requestWithFile(request, new FavorDelListener(),
				new FavorErrorListener(getApplicationContext(), adapter));

	}

	// 删除收藏的监听
	class FavorDelListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			BaseBean baseBean = JSON.parseObject(response, BaseBean.class);

			if ((baseBean != null) && (baseBean.getRet() == 0)) {
				// The same steps as adding, but the status returns to 0.
				itemList.get(position).setFavor_status(0);
				adapter.setItems(itemList);
				adapter.setSelectMode(true);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "已取消",
						Toast.LENGTH_SHORT).show();
			}
			else {
				adapter.setSelectMode(true);
				Toast.makeText(
						getApplicationContext(),
						baseBean == null ? "连接超时，数据提交失败！" : baseBean.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void initViews(String title) {
		headTitle =(TextView)findViewById(R.id.tv_head_title);
		headLeftButton = (ImageButton)findViewById(R.id.btn_head_left);
		listView = (ListView)findViewById(R.id.lv_furn_detail);
		// A missing title falls back to the default heading.
		headTitle.setText(title == null ? "家居" : title);
		headLeftButton.setOnClickListener(new FurnitureDetailBackClickListener(this));

		headRightButton = (ImageButton) findViewById(R.id.btn_head_right);
	}

	private void selectItem(int position) {
		// 如果不是添加按钮
		if (position != itemList.size())
			selectedItem = itemList.get(position);
	}

	@Override
	public void onClick(View v) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A position equal to itemList.size() is the add row after the last item. For example,
		// with 2 items, tapping row 2 appends a blank ItemJsonBean, so the editor gets a slot at
		// index 2.
		Intent intent = new Intent(this, UpdateFurnitureActivity.class);

		// 添加按钮
		if (position == itemList.size()) {
			intent.putExtra("type", "add");
			itemList.add(new ItemJsonBean());
		} else {
			intent.putExtra("type", "update");
		}

		// The whole list, position and source are sent, and the editor hands back the full edited
		// list under request 10001.
		intent.putExtra("itemList", itemList);
		intent.putExtra("category", category);
		intent.putExtra("position", position);
		intent.putExtra("source", source);

		startActivityForResult(intent, 10001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are dropped entirely, and super.onActivityResult is skipped for
		// them.
		if (data != null) {
			switch (requestCode) {

			// 替换了条目
			case 5353:
				ItemJsonBean updatedItem = (ItemJsonBean)data.getSerializableExtra("item");
				// Writes into the row stored in the position field by onPairSelected before
				// openFavorPicker.
				itemList.set(position, updatedItem);

				adapter.notifyDataSetChanged();
				break;

			// 编辑了条目列表
			case 10001:
				itemList.clear();
				// itemList now refers to the returned list, not the one the adapter was built
				// with.
				itemList = (ArrayList<ItemJsonBean>)data.getSerializableExtra("itemList");

				// 如果最后一项是添加按钮
				if ((itemList.size() != 0) && (itemList.get(itemList.size() - 1).getId() == 0)) {
					// A final item with id 0 is the blank that onItemClick appended for the add
					// row. Removing it leaves the add button after the real items; for example, 3
					// returned items ending in id 0 become 2.
					itemList.remove(itemList.size() - 1);
				}

				// The adapter must receive the new list object, because itemList was reassigned.
				adapter.setItems(itemList);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The type sent matches addFavor and removeFavor. The "replace" source and the item name tell
	 * the picker which item it swaps out.
	 */
	private void openFavorPicker(int position, int id) {
		Intent intent = new Intent(this, ShowMyFavorItemActivity.class);

		intent.putExtra("category", category);
		intent.putExtra("id", id);
		intent.putExtra("type", "4");
		intent.putExtra("source", "replace");
		intent.putExtra("itemname", itemList.get(position).getItem());

		startActivityForResult(intent, 5353);
	}

	@Override
	public void onPairSelected(int position, int favorStatus) {
		// A non-empty ApiConfig.loginId is what this screen treats as logged in.
		if (ApiConfig.loginId != null && !ApiConfig.loginId.equals("")) {
			// The favor handlers switch select mode back on when the request is answered or fails.
			adapter.setSelectMode(false);
			// position is stored so the favor listeners and the 5353 result can reach this row
			// afterwards.
			ItemJsonBean itemJsonBean = itemList.get(position);
			this.position = position;
			// 如果是自己的方案
			if (source.equals("writeable")) {
				openFavorPicker(position, itemJsonBean.getId());
			}
			// 如果是只读方案
			else if (source.equals("readOnly")) {
				// Only reached for "readOnly"; other sources make the tap a no-op.
				favorId = String.valueOf(itemJsonBean.getId());
				// 添加收藏
				if (favorStatus == 0) {
					// A status of 0 means the item is not yet a favorite, so it is added. Any
					// other value removes it.
					addFavor();
				}
				// 删除收藏
				else {
					removeFavor();
				}
			}
		} else {
			// 提示用户登录后才可收藏
			UiUtils2.showLoginDialog(this, "登录之后才能收藏！");
		}
	}

	@Override
	public void showNoNetwork() {

	}

	@Override
	public void showHasNetwork() {

	}

}
