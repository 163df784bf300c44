/*
 * Shows a case's furniture list read-only, keyed by the "vpid" preference. onAttach reads that id,
 * onCreateView binds the list and routes its clicks here, and every onResume sends the furniture
 * query through requestWithCacheFlag with response and error listener objects that each hold this
 * fragment. FurnitureAdapter draws one row per entry of furnitureItems with its name and formatted
 * cost, and a tap on a row opens FurnitureDetailActivity with that entry's category, name and wiki
 * fields.
 */
package com.miratix.deco.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import java.util.ArrayList;
import java.util.HashMap;

public class ClassicsCaseFurnitureFragment extends BaseFragment implements OnItemClickListener {

	protected static final String TAG = ClassicsCaseFurnitureFragment.class.getSimpleName();
	ListView furnitureList;
	ArrayList<FurnitureTypeJsonBean> furnitureItems;
	private String vpId;
	TextView totalMoneyView;

	@Override
	public void onResponse(String message) {
		onMessage(message);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	public void onMessage(String message) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Falls back to "0" when no case id is stored; reading it on attach makes it ready before
		// onResume loads and before any click sends it on.
		vpId = preferences.getString("vpid", "0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragmentlayout_my_furniture, container, false);
		totalMoneyView = (TextView) v.findViewById(R.id.tv_total_money);
		furnitureList = (ListView) v.findViewById(R.id.lv_furniture);
		furnitureList.setOnItemClickListener(this);
		return v;
	}

	class FurnitureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the adapter can be attached before any data
			// exists.
			return furnitureItems == null ? 0 : furnitureItems.size();
		}

		@Override
		public Object getItem(int position) {
			return furnitureItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_lv_material, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_item_material_name);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.tv_item_material_price);
				convertView.setTag(holder);
			}

			holder.nameView.setText(furnitureItems.get(position).getItem());
			String priceStr = furnitureItems.get(position).getCost();
			// A null or empty cost is read as "0.00" and so shows as zero; a text such as "1250.5"
			// parses to 1250.5, while non-numeric text makes Double.valueOf throw
			// NumberFormatException.
			double price = Double.valueOf(priceStr == null || priceStr.isEmpty() ? "0.00"
					: priceStr);
			String priceTag = UiUtils2.formatInteger(price);
			holder.priceView.setText(priceTag);

			return convertView;
		}

	}

	private void loadFurniture() {
		CacheRequest request = new CacheRequest();
		// Resolves to the host followed by "mouth.php?s=programApi&m=furniture"; the case id goes
		// in the pid parameter.
		request.url = ApiConfig.host() + "mouth.php?".concat("s=programApi&m=furniture");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pid", vpId);
		request.params = params;
		requestWithCacheFlag(request, new FurnitureResponseListener(this),
				new FurnitureErrorListener(this));
	}

	/**
	 * Holds a row's TextViews as that row view's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView nameView;
		TextView extraView;
		TextView priceView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(getActivity(), FurnitureDetailActivity.class);
		intent.putExtra("pid", vpId);
		intent.putExtra("category", furnitureItems.get(pos).getCategory());
		// The detail screen receives source "readOnly" along with the tapped entry's data; pid
		// comes from the stored case id, not from the entry.
		intent.putExtra("source", "readOnly");
		intent.putExtra("name", furnitureItems.get(pos).getItem());
		intent.putExtra("wiki_name", furnitureItems.get(pos).getWiki_name());
		intent.putExtra("wiki_url", furnitureItems.get(pos).getWiki_url());
		startActivity(intent);
	}


	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");
		// Reloads on every resume, so returning from the detail screen queries the endpoint again.
		loadFurniture();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");
	}
}
