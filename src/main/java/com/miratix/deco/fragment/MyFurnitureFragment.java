/*
 * Lists the user's furniture categories with their formatted cost and opens the furniture detail
 * screen for a tapped row. The view's creation sends a cached furniture request whose response and
 * error listeners receive this fragment. The tapped position is stored in preferences under
 * furniture_click. When the fragment resumes, a JSON string left under furniture_update_info
 * updates that row's budget and cost and the total text. needReset separates the resume that
 * follows a fresh load, which only clears these keys, from later resumes, which apply them.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.activity.FurnitureDetailActivity;
import com.miratix.deco.jsonbean.FurnitureTypeJsonBean;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFurnitureFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	protected static final String logTag = MyFurnitureFragment.class.getSimpleName();
	ListView listView;
	FurnitureAdapter adapter;
	ArrayList<FurnitureTypeJsonBean> furnitureList;
	TextView totalMoneyView;
	/**
	 * Starts false, but onCreateView calls loadFurniture, which sets it true before the first
	 * onResume runs.
	 */
	private boolean needReset = false;

	@Override
	public void onResponse(String resultData){
		handleMessage(resultData);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragmentlayout_my_furniture, container,false);
		
		totalMoneyView = (TextView)view.findViewById(R.id.tv_total_money);
		listView = (ListView)view.findViewById(R.id.lv_furniture);
		listView.setOnItemClickListener(this);
		
		// Each new view sends the request again and re-arms needReset.
		loadFurniture();		
		return view;
	}
	
	private void loadFurniture() {
		
		String url;
		needReset = true;

		CacheRequest cacheRequest = new CacheRequest();
		url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=furniture");
		cacheRequest.url = url;

		super.requestWithCacheFlag(cacheRequest,
				new MyFurnitureResponseListener(this), new MyFurnitureErrorListener(this));
	}
	
	static class FurnitureViewHolder{
		TextView nameView;
		TextView priceView;
		TextView extraView;
	}
	
	class FurnitureAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// A null furnitureList counts as zero rows.
			return furnitureList == null ? 0 : furnitureList.size();
		}
		@Override
		public Object getItem(int position) {
			return furnitureList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {				
			View view = convertview;
			FurnitureViewHolder holder = null;
			 // A recycled row brings its FurnitureViewHolder in the tag; only a new row is
			 // inflated and has its views looked up.
			 if (convertview != null) {
				holder = (FurnitureViewHolder) convertview.getTag();
			} else {
				holder = new FurnitureViewHolder();
				// Uses the item_lv_funds row layout and its tv_item_funds ids for furniture rows.
				view = View.inflate(getActivity(), R.layout.item_lv_funds, null);
				holder.nameView = (TextView) view.findViewById(R.id.tv_item_funds_name);
				holder.priceView = (TextView) view.findViewById(R.id.tv_item_funds_price);
				view.setTag(holder);
			}
			
			 holder.nameView.setText(furnitureList.get(position).getItem());
			 String moneyStr = furnitureList.get(position).getCost(); 
			 // An empty or null cost becomes "0.00" before formatting; non-numeric text makes
			 // Double.valueOf throw NumberFormatException.
			 if (moneyStr == null || moneyStr.isEmpty()) moneyStr = "0.00";
			 moneyStr = UiUtils2.formatInteger(Double.valueOf(moneyStr).doubleValue());
			 holder.priceView.setText(moneyStr);
			 
			return view;
		}
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{
		Intent it = new Intent(getActivity(),FurnitureDetailActivity.class);
		// Committed synchronously so the position is on disk before FurnitureDetailActivity starts
		// and is read back in onResume.
		preferences.edit().putInt("furniture_click", position).commit();
		it.putExtra("category", furnitureList.get(position).getCategory());
		it.putExtra("source", "writeable");
		it.putExtra("name", furnitureList.get(position).getItem());
		it.putExtra("wiki_name", furnitureList.get(position).getWiki_name());
		it.putExtra("wiki_url", furnitureList.get(position).getWiki_url());
		startActivity(it);
	}
		
	@Override
	public void onErrorResponse(VolleyError error)
	{
		
	}
	public void handleMessage(String msg)
	{
		
	}
	
	@Override
	public void onClick(View view)
	{
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		
		// Right after loading only clear the stored click; otherwise apply the change saved by the detail screen
		if (needReset) {
			preferences.edit().putInt("furniture_click", -1).putString("furniture_update_info", "").commit();
			needReset = false;
		} else {
			int position = preferences.getInt("furniture_click", -1);
			String furnitureUpdateInfo = preferences.getString("furniture_update_info", "");
			// Skips the update when there is no stored position (-1), no update string, or no list
			// yet.
			if (position >= 0 && !furnitureUpdateInfo.equals("") && furnitureList != null) {
				FurnitureTypeJsonBean furniture = furnitureList.get(position);
				try {
					JSONObject jObj = new JSONObject(furnitureUpdateInfo);
					furniture.setBudget(jObj.getString("type_budget"));
					furniture.setCost(jObj.getString("type_cost"));
					furnitureList.set(position, furniture);
					adapter.notifyDataSetChanged();
					totalMoneyView.setText(jObj.getString("program_cost"));
				} catch (JSONException e) {
					Log.e(logTag, e.getLocalizedMessage());
				}
				// Clears both keys even after a JSON error, so a malformed string is not retried;
				// furnitureCost stores the total text as currently shown.
				preferences.edit().putInt("furniture_click", -1).putString("furniture_update_info", "")
					.putString("furnitureCost",totalMoneyView.getText().toString()).commit();
			}
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("MainScreen");
	}
}
