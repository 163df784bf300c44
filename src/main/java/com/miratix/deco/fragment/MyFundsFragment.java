/*
 * Lists the user's fund categories, each with its formatted cost, and opens the detail screen for
 * a tapped category. Building the view sends a cached request for the funds data and hands this
 * fragment to both the response and the error listener. A tap stores its position in preferences
 * before starting the detail activity. On a later onResume, that position and a JSON update
 * string, also read from preferences, patch the row and the total. The needReset flag makes the
 * first onResume after a load discard leftover click data instead of applying it.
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
import com.miratix.deco.activity.FundsDetailActivity;
import com.miratix.deco.jsonbean.FundsTypeJsonBean;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFundsFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	protected static final String logTag = MyFundsFragment.class.getSimpleName();
	ListView listView;
	FundsAdapter adapter;
	ArrayList<FundsTypeJsonBean> fundsList;
	TextView totalMoneyView;
	/**
	 * Starts true and is set true again by every loadFunds; onResume sets it false after wiping
	 * the stored click state, so only later resumes apply updates.
	 */
	private boolean needReset = true;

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
		
		View view = inflater.inflate(R.layout.fragmentlayout_my_funds, container,false);
		
		totalMoneyView = (TextView)view.findViewById(R.id.tv_total_money);
		listView = (ListView)view.findViewById(R.id.lv_funds);
		listView.setOnItemClickListener(this);
		
		// Runs each time the view is created, which also sets needReset before the next onResume.
		loadFunds();		
		return view;
	}
	
	private void loadFunds() {
		
		String url;
		needReset = true;

		CacheRequest cacheRequest = new CacheRequest();
		url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=funds");
		cacheRequest.url = url;

		super.requestWithCacheFlag(cacheRequest,
				new MyFundsResponseListener(this), new MyFundsErrorListener(this));
	}
	
	static class FundsViewHolder{
		TextView nameView;
		TextView priceView;
		TextView extraView;
	}
	
	class FundsAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// A null fundsList gives zero rows instead of throwing.
			return fundsList == null ? 0 : fundsList.size();
		}
		@Override
		public Object getItem(int position) {
			return fundsList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {				
			View view = convertview;
			FundsViewHolder holder = null;
			 // Recycled rows already carry their FundsViewHolder as tag, so inflation and the view
			 // lookups happen only for new rows.
			 if (convertview != null) {
				holder = (FundsViewHolder) convertview.getTag();
			} else {
				holder = new FundsViewHolder();
				view = View.inflate(getActivity(), R.layout.item_lv_funds, null);
				holder.nameView = (TextView) view.findViewById(R.id.tv_item_funds_name);
				holder.priceView = (TextView) view.findViewById(R.id.tv_item_funds_price);
				view.setTag(holder);
			}
			
			 holder.nameView.setText(fundsList.get(position).getItem());
			 String moneyStr = fundsList.get(position).getCost(); 
			 // A missing cost shows as 0; any other non-numeric text makes Double.valueOf throw
			 // NumberFormatException.
			 if (moneyStr == null || moneyStr.isEmpty()) moneyStr = "0";			
			 moneyStr = UiUtils2.formatInteger(Double.valueOf(moneyStr).doubleValue());
			 holder.priceView.setText(moneyStr);			 
			return view;
		}
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{
		Intent it = new Intent(getActivity(),FundsDetailActivity.class);
		// commit writes synchronously, so the position is stored before the detail activity starts
		// and before onResume reads it on return.
		preferences.edit().putInt("funds_click", position).commit();
		it.putExtra("category", fundsList.get(position).getCategory());
		it.putExtra("source", "writeable");
		it.putExtra("name", fundsList.get(position).getItem());
		it.putExtra("wiki_name", fundsList.get(position).getWiki_name());
		it.putExtra("wiki_url", fundsList.get(position).getWiki_url());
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
			preferences.edit().putInt("funds_click", -1).putString("funds_update_info", "").commit();
			needReset = false;
		} else {
			int position = preferences.getInt("funds_click", -1);
			String fundsUpdateInfo = preferences.getString("funds_update_info", "");
			// All three must hold. Example: position 2 with
			// {"type_budget":"5000","type_cost":"3200","program_cost":"45000"} sets row 2's budget
			// to 5000 and cost to 3200, and shows 45000 as the total.
			if (position >= 0 && !fundsUpdateInfo.equals("") && fundsList != null) {
				FundsTypeJsonBean funds = fundsList.get(position);
				try {
					JSONObject jObj = new JSONObject(fundsUpdateInfo);
					funds.setBudget(jObj.getString("type_budget"));
					funds.setCost(jObj.getString("type_cost"));
					fundsList.set(position, funds);
					adapter.notifyDataSetChanged();
					totalMoneyView.setText(jObj.getString("program_cost"));
				} catch (JSONException e) {
					Log.e(logTag, e.getLocalizedMessage());
				}
				// Runs even when parsing failed, so an update string is applied at most once;
				// fundsCost receives whatever the total view shows at this point.
				preferences.edit().putInt("funds_click", -1).putString("funds_update_info", "")
					.putString("fundsCost",totalMoneyView.getText().toString()).commit();
			}
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		// Ends the analytics page started in onResume under the same name, keeping the two calls
		// paired.
		MobclickAgent.onPageEnd("MainScreen");
	}
}
