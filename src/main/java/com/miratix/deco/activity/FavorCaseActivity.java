/*
 * Lists the user's saved cases, requested with type "0". Tapping a row opens its preview, and a
 * long press asks for confirmation before deleting it through DeleteFavorCaseTask. favorList and
 * adapter are package-visible fields that this class reads but never assigns. Row clicks and the
 * delete task rely on them being filled after the list request answers. selectedIndex carries the
 * long-pressed row from the dialog to the task that removes it.
 */
package com.miratix.deco.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.adapter.FavorCaseAdapter;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.jsonbean.FavorList;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 我收藏的方案
 * 
 */

@SuppressLint("CutPasteId")
@TargetApi(11)
public class FavorCaseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	FavorList favorList;
	FavorCaseAdapter adapter;
	ListView favorListView;
	private ImageButton backButton;
	private TextView titleText;
	private RelativeLayout loadingLayout;
	/**
	 * Row chosen by the last long press; the delete task removes this index from favorList on
	 * success.
	 */
	int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favor_case);
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		favorListView = (ListView) findViewById(R.id.lv_classicscase_favor);
		titleText.setText("我收藏的方案");
		backButton.setVisibility(View.VISIBLE);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

		backButton.setOnClickListener(new FavorCaseBackListener(this));
		// Starts the list request before the row listeners are attached.
		loadFavorList();

		favorListView.setOnItemClickListener(this);
		favorListView.setOnItemLongClickListener(this);
	}

	/**
	 * Posts the list request with type "0" through the base class. The success listener is given
	 * this activity, and failures go to ErrorListener.
	 */
	private void loadFavorList() {
		CacheRequest request = new CacheRequest();
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_list");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "0");
		request.params = map;
		super.requestPost(request, new FavorCaseResponseListener(this),
				new ErrorListener());
	}

	/**
	 * Opens the case preview with the row's title, its pid as a string and its medium picture, and
	 * tags the source as "favor".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(),
				ClassicsCasePreviewActivity.class);
		intent.putExtra("name", favorList.getList().get(position).getTitle());
		intent.putExtra("pid", String.valueOf(favorList.getList()
				.get(position).getPid()));
		intent.putExtra("pic", favorList.getList().get(position).getPic_m());
		intent.putExtra("source", "favor");
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records each visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Maps the Volley error to an error code and shows the matching network toast.
	 */
	class ErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			UiUtils.showNetworkErrorToast(
					NetErrorMapper.getErrorCode(error, getApplicationContext()),
					getApplicationContext());
		}
	}

	/**
	 * Network-state hooks from the base activity do nothing here.
	 */
	@Override
	public void showNoNetwork() {
	}

	@Override
	public void showHasNetwork() {
	}

	/**
	 * Returns true to consume the long press, so the normal row click does not also fire. The
	 * cancel button has no listener and only dismisses, and the dialog can be cancelled.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectedIndex = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要删除这项收藏？");
		builder.setPositiveButton("删除", new FavorCaseDeleteConfirmListener(this));
		builder.setNegativeButton("取消", null);
		builder.setCancelable(true);
		builder.create().show();
		return true;
	}

	class DeleteFavorCaseTask extends CheckedAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return deleteFavor((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteResult((BaseBean) result);
		}

		/**
		 * Expects the favorite id as the first param and sends it with type "0" and the saved
		 * cookie.
		 */
		protected BaseBean deleteFavor(String... params) {
			CacheRequest request = new CacheRequest();
			request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=favor_del");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", params[0]);
			map.put("type", "0");
			request.params = map;
			return NetUtil.postBean(request,
					prefs.getString("cookie", ""));
		}

		/**
		 * On ret 0 it removes the row at selectedIndex and refreshes the adapter. A null result
		 * shows a timeout message, and any other result shows the server's message.
		 */
		protected void onDeleteResult(BaseBean result) {
			super.onPostExecute(result);

			if (result != null && result.getRet() == 0) {
				favorList.getList().remove(selectedIndex);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(
						FavorCaseActivity.this,
						result == null ? "连接超时，数据提交失败！" : result
								.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
