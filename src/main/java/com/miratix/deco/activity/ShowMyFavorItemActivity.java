/*
 * Lists the user's favorite items of one type and category fetched from the server, and lets one
 * be chosen to replace the item named by the "itemname" extra. onCreate checks the launch extras,
 * then requests the list, and refreshList shows itemList or an empty state. Tapping a row opens
 * FavorActivity on the whole list and takes back an edited list on result 1000. onSelected
 * confirms a replacement, and updateItem posts the chosen item's fields to an edit endpoint picked
 * by type.
 */
package com.miratix.deco.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.MyFavorItemListAdapter;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.callback.NetCallbacks.IndexCallback;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.listener.MyPagerViewListener;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.request.CacheRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowMyFavorItemActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, IndexCallback {

	protected static final String TAG = "ShowMyFavorItemActivity";
	private Intent intent;
	String type;
	private String source;
	private String category;
	private LinearLayout listLayout;
	private RelativeLayout noFavorLayout;
	private RelativeLayout loadingLayout;
	private ListView listView;
	private ImageButton backButton;
	private MyFavorItemListAdapter adapter;
	private MyPagerViewListener pagerListener;
	private String itemName;
	/**
	 * Set from the "replaceposition" extra, -1 when absent.
	 */
	int replacePosition;
	int replaceId;
	ArrayList<ItemJsonBean> itemList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_from_my_favor);
		intent = getIntent();
		category = intent.getStringExtra("category");
		type = intent.getStringExtra("type");
		replacePosition = intent.getIntExtra("replaceposition", -1);
		source = intent.getStringExtra("source");
		itemName = intent.getStringExtra("itemname");
		// source is required, and without it the screen closes at once; a source of "replace" also
		// needs an int "id", where -1 marks it as absent.
		if(source == null) {
			Toast.makeText(getApplicationContext(), "参数错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if(source.equals("replace")){
			replaceId = intent.getIntExtra("id", -1);
			if(replaceId == -1) {
				Toast.makeText(getApplicationContext(), "参数错误", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		initViews();
		loadFavorList();

	}

	private void loadFavorList() {
		loadingLayout.setVisibility(View.VISIBLE);
		CacheRequest cacheRequest = new CacheRequest();
		cacheRequest.url = ApiConfig.host() + "mouth.php?".concat(
						"s=userApi&m=favor_list");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("category", category);
		cacheRequest.params = params;
		super.requestWithFile(cacheRequest, new FavorItemListListener(this),
				new FavorItemListErrorListener(this));
	}

	/**
	 * A null or empty itemList shows the no-favorites layout and a toast; otherwise a new adapter
	 * is built on the current itemList and the list scrolls to the top. The loading overlay is
	 * hidden in both cases.
	 */
	final void refreshList() {
		if (itemList == null || itemList.size() <= 0) {
			// 什么也没得到
			listLayout.setVisibility(View.GONE);
			noFavorLayout.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "暂无收藏",
					Toast.LENGTH_SHORT).show();
		} else {
			// 刷新列表
			adapter = new MyFavorItemListAdapter(itemList,
					appContext, this, imageLoader, imageOptions,source);
			listView.setAdapter(adapter);
			listView.setSelection(0);
			adapter.notifyDataSetChanged();
			afterRefresh();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setText("我的收藏");
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		backButton.setOnClickListener(new FavorItemCloseClickListener(this));
		listView = (ListView) findViewById(R.id.lv_favor_detail);
		listView.setOnItemClickListener(this);
		noFavorLayout = (RelativeLayout) findViewById(R.id.rl_no_favor);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		listLayout = (LinearLayout) findViewById(R.id.ll_lv);
	}

	private void afterRefresh() {
	}

	protected void onResume() {
		super.onResume();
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

	/**
	 * Called through IndexCallback with the chosen row; setCancelable(false) forces an answer
	 * through one of the two buttons, and the replace listener receives the position.
	 */
	@Override
	public void onSelected(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("要用此项替换成【" + itemName + "】吗?");
		builder.setPositiveButton("确定",new FavorItemReplaceClickListener(this, position));
		builder.setNegativeButton("取消",new FavorItemDismissListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The whole itemList is sent so FavorActivity can start at position; request code 20002 is
		// matched in onActivityResult.
		Intent intent = new Intent(this, FavorActivity.class);
		intent.putExtra("itemList", itemList);
		intent.putExtra("position", position);
		intent.putExtra("source", source);
		startActivityForResult(intent, 20002);

	}

	/**
	 * Only request 20002 with result 1000 is handled: the returned list replaces itemList and is
	 * handed to the existing adapter. A null data returns before super is called.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		if (requestCode == 20002) {
			if (resultCode == 1000) {
				itemList = (ArrayList<ItemJsonBean>) data.getSerializableExtra("itemList");
				adapter.setItems(itemList);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the item id given as the first param, with the stored cookie, on a background thread.
	 */
	class DeleteFavorTask extends CheckedAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return deleteFavor((String[]) params);
		}

		protected void onPostExecute(Object result) {
			handleDeleteResult((BaseBean) result);
		}

		protected BaseBean deleteFavor(String... params) {
			CacheRequest cacheRequest = new CacheRequest();
			cacheRequest.url = ApiConfig.host() + "mouth.php?".concat(
							"s=userApi&m=favor_del");
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("id", params[0]);
			cacheRequest.params = requestParams;
			return NetUtil.postBean(cacheRequest,
					prefs.getString("cookie", ""));
		}

		/**
		 * The base post-execute runs first; a toast with the server message appears only for a
		 * non-null result with ret 0, and other outcomes show nothing.
		 */
		protected void handleDeleteResult(BaseBean result) {
			super.onPostExecute(result);
			if (result != null && result.getRet() == 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A type of "2", "3" or "4" selects one of three edit endpoints; null text fields go out as
	 * empty strings and a null budget as "0".
	 */
	void updateItem(ItemJsonBean item) {
		CacheRequest cacheRequest = new CacheRequest();
		if (type.equals("2")) {
			cacheRequest.url = ApiConfig.host() + "mouth.php?".concat(
							"s=userApi&m=decorate_edit");
		} else if (type.equals("3")) {
			cacheRequest.url = ApiConfig.host() + "mouth.php?".concat(
							"s=userApi&m=funds_subedit");
		} else if (type.equals("4")) {
			cacheRequest.url = ApiConfig.host() + "mouth.php?".concat(
							"s=userApi&m=furniture_subedit");
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("id", String.valueOf(item.getId()));
		requestParams.put("item",
				item.getItem() == null ? "" : item.getItem());
		requestParams.put("budget", item.getBudget() == null ? "0" : item
				.getBudget());
		requestParams
				.put("quantity", String.valueOf(item.getQuantity()));
		requestParams.put("unit_price",
				String.valueOf(item.getUnit_price()));
		requestParams.put("cost", String.valueOf(item.getCost()));
		String pic = item.getPic();
		if (pic != null && !pic.equals("")) {
			if (pic.startsWith("http://")) {
				// 去掉查询参数，只保留文件名
				int queryIndex = pic.indexOf("?");
				if (queryIndex >= 0) {
					pic = pic.substring(0, queryIndex);
				}
				pic = pic.substring(pic.lastIndexOf("/") + 1);
			} else {
				pic = pic.substring(pic.lastIndexOf(File.separator) + 1);
			}
		} else {
			pic = "";
		}
		requestParams.put("pic", pic);
		requestParams.put("remark",
				item.getRemark() == null ? "" : item
						.getRemark());
		cacheRequest.params = requestParams;
		// The response listener receives the item that was sent, so it has it when the reply
		// arrives.
		super.requestWithFile(cacheRequest, new FavorItemReplaceResponseListener(this, item),
				new FavorItemReplaceErrorListener(this));
	}

}
