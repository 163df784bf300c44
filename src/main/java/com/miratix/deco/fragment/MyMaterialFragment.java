/*
 * Lists the user's material categories with their formatted cost, behind an overlay that shows
 * loading, failure with a reload button, or nothing once done. onCreateView binds the views, wires
 * the reload image to a listener holding this fragment, and calls loadMaterials. loadMaterials
 * shows the loading state and sends a cached request whose listeners receive this fragment. A tap
 * stores the position under material_click and opens MaterialDetailActivity. On resume, a JSON
 * string under material_update_info patches that row and the total, except on the first resume
 * after a load, which only clears the keys.
 */
package com.miratix.deco.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.activity.MaterialDetailActivity;
import com.miratix.deco.callback.NetCallbacks.ChoiceCallback;
import com.miratix.deco.jsonbean.MaterialTypeJsonBean;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMaterialFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	protected static final String logTag = MyMaterialFragment.class.getSimpleName();
	
	private Map<String, String> params;
	ArrayList<MaterialTypeJsonBean> materialList;
	TextView totalMoneyView;
	ListView listView;
	MaterialAdapter adapter;
	/**
	 * Set only when the host activity implements ChoiceCallback; otherwise it stays null.
	 */
	private ChoiceCallback activityListener;
	private String loginName;
	/**
	 * Starts false; loadMaterials sets it true, and onResume resets it after the clearing pass.
	 */
	private boolean needReset = false;
	private RelativeLayout loadingLayout;
	private ProgressBar loadingProgress;
	private ImageView reloadView;
	private TextView loadingText;

	@Override
	public void onResponse(String resultData) {
		handleMessage(resultData);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ChoiceCallback)
			activityListener = (ChoiceCallback) activity;
		
		// Read once per attach; an empty string when no loginName has been stored.
		loginName = preferences.getString("loginName", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragmentlayout_my_material,
				container, false);
		
		totalMoneyView = (TextView) view.findViewById(R.id.tv_total_money);
		listView = (ListView) view.findViewById(R.id.lv_material);
		listView.setOnItemClickListener(this);
		
		loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);
		loadingProgress = (ProgressBar) view.findViewById(R.id.pb_loading);
		reloadView = (ImageView) view.findViewById(R.id.iv_reload);
		loadingText = (TextView) view.findViewById(R.id.tv_loadmsg);
		// The reload image is reachable only in state 1, when updateLoadingState makes it visible.
		reloadView.setOnClickListener(new MyMaterialRefreshClickListener(this));

		loadMaterials();
		return view;
	}

	/**
	 * Package-visible and final, so the reload listener built in onCreateView can call it again;
	 * each call shows the loading state and re-arms needReset.
	 */
	final void loadMaterials() {
		// The loading views must already be bound, which onCreateView does before calling this
		// method.
		updateLoadingState(0);
		
		String url;
		needReset = true;

		CacheRequest cacheRequest = new CacheRequest();
		url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=material");
		cacheRequest.url = url;

		super.requestWithCacheFlag(cacheRequest,
				new MyMaterialResponseListener(this),
				new MyMaterialErrorListener(this));
	}
	
	// 0: loading, 1: failed (tap to reload), 2: finished
	void updateLoadingState(int loadingState) {
		// Only 0, 1 and 2 are handled; any other value leaves the overlay unchanged. State 2 hides
		// the whole layout, so its children keep the visibility they had.
		if (loadingState == 0) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);
			loadingText.setText("正在加载。。。");
			reloadView.setVisibility(View.GONE);
		} else if (loadingState == 1) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			loadingText.setText("点击重新加载");
			reloadView.setVisibility(View.VISIBLE);
		} else if (loadingState == 2) {
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	static class MaterialViewHolder {
		TextView nameView;
		TextView priceView;
		TextView extraView;
	}

	class MaterialAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Unlike the other lists, this one has no null check, so materialList must be set
			// before the adapter is attached.
			return materialList.size();
		}

		@Override
		public Object getItem(int position) {
			return materialList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			View view = convertview;
			MaterialViewHolder holder = null;
			// A recycled row already holds its MaterialViewHolder in the tag; only new rows are
			// inflated from item_lv_material.
			if (convertview != null) {
				holder = (MaterialViewHolder) convertview.getTag();
			} else {
				holder = new MaterialViewHolder();
				view = View.inflate(getActivity(), R.layout.item_lv_material, null);
				holder.nameView = (TextView) view
						.findViewById(R.id.tv_item_material_name);
				holder.priceView = (TextView) view
						.findViewById(R.id.tv_item_material_price);
				view.setTag(holder);
			}
			holder.nameView.setText(materialList.get(position).getItem());
			String moneyStr = materialList.get(position).getCost(); 
			// An empty or null cost becomes "0.00"; other non-numeric text makes Double.valueOf
			// throw NumberFormatException.
			if (moneyStr == null || moneyStr.isEmpty()) moneyStr = "0.00";
			moneyStr = UiUtils2.formatInteger(Double.valueOf(moneyStr).doubleValue());
			holder.priceView.setText(moneyStr);
			return view;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{
		Intent it = new Intent(getActivity(),MaterialDetailActivity.class);
		// commit is synchronous, so the position is stored before the detail activity opens.
		preferences.edit().putInt("material_click", position).commit();
		it.putExtra("category", materialList.get(position).getCategory());
		it.putExtra("source", "writeable");
		it.putExtra("name", materialList.get(position).getItem());
		it.putExtra("wiki_name", materialList.get(position).getWiki_name());
		it.putExtra("wiki_url", materialList.get(position).getWiki_url());		
		startActivity(it);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	public void handleMessage(String msg) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		
		// Right after loading only clear the stored click; otherwise apply the change saved by the detail screen
		if (needReset) {
			preferences.edit().putInt("material_click", -1).putString("material_update_info", "").commit();
			needReset = false;
		} else {
			// Defaults of -1 and "" mean nothing to apply.
			int position = preferences.getInt("material_click", -1);
			String materialUpdateInfo = preferences.getString("material_update_info", "");
			// Example: material_click 0 with
			// {"type_budget":"12000","type_cost":"9800","program_cost":"60000"} gives row 0 a
			// budget of 12000 and a cost of 9800 and shows 60000 as the total.
			if (position >= 0 && !materialUpdateInfo.equals("") && materialList != null) {
				MaterialTypeJsonBean material = materialList.get(position);
				try {
					JSONObject jObj = new JSONObject(materialUpdateInfo);
					material.setBudget(jObj.getString("type_budget"));
					material.setCost(jObj.getString("type_cost"));
					materialList.set(position, material);
					adapter.notifyDataSetChanged();
					totalMoneyView.setText(jObj.getString("program_cost"));
				} catch (JSONException e) {
					Log.e(logTag, e.getLocalizedMessage());
				}
				// Clears the keys whether or not parsing succeeded, and stores the total view's
				// current text under materialCost.
				preferences.edit().putInt("material_click", -1).putString("material_update_info", "")
					.putString("materialCost",totalMoneyView.getText().toString()).commit();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page that onResume started under the same name.
		MobclickAgent.onPageEnd("MainScreen");
	}
}
