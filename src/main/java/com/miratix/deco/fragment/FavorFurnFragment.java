/*
 * Lists furniture categories from the user's favourites. onAttach keeps the host activity as a
 * ChoiceCallback when it implements one and reads "loginId" with "0" as default; onCreateView
 * binds the list and requests the furniture endpoint straight away, once per view creation.
 * FurnitureAdapter shows each entry's name centred with its price view hidden, and a tap opens
 * ShowMyFavorItemActivity for the tapped category with source "read" and type "4".
 */
package com.miratix.deco.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
import com.miratix.deco.activity.ShowMyFavorItemActivity;
import com.miratix.deco.jsonbean.FurnitureTypeJsonBean;
import com.miratix.deco.callback.NetCallbacks.ChoiceCallback;
import com.miratix.deco.request.CacheRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FavorFurnFragment extends BaseFragment implements OnItemClickListener{
	protected static final String TAG = "FavorFurnFragment";
	ArrayList<FurnitureTypeJsonBean> furnitureItems;
	private ChoiceCallback callback;
	private String loginId;
	private String selectedCategory;
	ListView listView;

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
		// Guarded cast: a host that is not a ChoiceCallback leaves callback null rather than
		// failing with ClassCastException.
		if( activity instanceof ChoiceCallback)
			callback = (ChoiceCallback) activity;
	
		// A missing login id falls back to "0".
		loginId = preferences.getString("loginId", "0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v  =inflater.inflate(R.layout.fragmentlayout_favor_mat, container, false);
		listView = (ListView) v.findViewById(R.id.lv_material);
		listView.setOnItemClickListener(this);
		loadFurniture();
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The category of the tapped entry is stored in selectedCategory and passed on as the
		// "category" extra.
		selectedCategory = furnitureItems.get(pos).getCategory();
		Intent intent = new Intent(getActivity(),ShowMyFavorItemActivity.class);
		intent.putExtra("category", selectedCategory);
		// Type "4" separates this launch from the funds favourites screen, which sends "3" to the
		// same activity.
		intent.putExtra("type", "4");
		intent.putExtra("source", "read");
		startActivity(intent);
	}
	
	private void loadFurniture() {
		CacheRequest request = new CacheRequest();
		// No parameters are sent; the URL resolves to the host plus
		// "mouth.php?s=userApi&m=furniture".
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=furniture");
		requestWithCacheFlag(request, new FavorFurnResponseListener(this),
				new FavorFurnErrorListener(this));
	}

	class FurnitureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Treats a null list as empty, so the adapter reports zero rows until furnitureItems
			// is filled.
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
				convertView = View.inflate(getActivity(), R.layout.item_lv_material,
						null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_item_material_name);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.tv_item_material_price);
				convertView.setTag(holder);
			}
			
			// Hidden on every bind so recycled rows stay priceless; the shared item_lv_material
			// layout shows prices in the case screens.
			holder.priceView.setVisibility(View.GONE);//hide the price
			holder.nameView.setText(furnitureItems.get(position).getItem());
			holder.nameView.setGravity(Gravity.CENTER);
			return convertView;
		}

	}
	static class ViewHolder {
		TextView nameView;
		TextView priceView;
		TextView extraView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Resuming only starts page timing; unlike the case screens, no reload happens here
		// because onCreateView already requested the list.
		MobclickAgent.onPageStart("MainScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
