/*
 * Shows the material categories that come back from a cached request to the "s=userApi&m=material"
 * endpoint, and opens ShowMyFavorItemActivity for the category the user taps. onCreateView
 * inflates the layout, wires the list's item clicks to this fragment and then starts the request;
 * FavorMatResponseListener and FavorMatErrorListener, built around this fragment, receive the
 * outcome. The adapter and the click handler both read the shared materialTypes list.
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
import com.miratix.deco.callback.NetCallbacks.ChoiceCallback;
import com.miratix.deco.jsonbean.MaterialTypeJsonBean;
import com.miratix.deco.request.CacheRequest;

import java.util.ArrayList;

public class FavorMatFragment extends BaseFragment implements
		OnItemClickListener {

	/**
	 * Set in onAttach only when the activity implements ChoiceCallback; otherwise it stays null.
	 */
	private ChoiceCallback host;
	protected static final String TAG = "FavorMatFragment";
	ListView materialList;
	private String loginId;
	/**
	 * Row positions index straight into this list, so its order must match the rows on screen.
	 */
	ArrayList<MaterialTypeJsonBean> materialTypes;
	private String selectedCategory;

	public void onTextResponse(String response) {

	}

	@Override
	public void onResponse(String response) {
		onTextResponse(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ChoiceCallback) {
			host = (ChoiceCallback) activity;
		}

		// Falls back to "0" when no login id has been stored.
		loginId = preferences.getString("loginId", "0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragmentlayout_favor_mat,
				container, false);
		bindViews(layout);
		// The request starts on every view creation, so a recreated view requests the list again.
		loadMaterials();
		return layout;
	}

	private void bindViews(View layout) {
		materialList = (ListView) layout.findViewById(R.id.lv_material);
		materialList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position picks the entry, so a position beyond the list's size would throw.
		selectedCategory = materialTypes.get(position).getCategory();
		Intent materialIntent = new Intent(getActivity(), ShowMyFavorItemActivity.class);
		materialIntent.putExtra("category", selectedCategory);
		// Fixed extras "2" and "read" go with every launch, whatever the category.
		materialIntent.putExtra("type", "2");
		materialIntent.putExtra("source", "read");
		startActivity(materialIntent);
	}

	private void loadMaterials() {
		CacheRequest request = null;
		request = new CacheRequest();
		// Built from the configured host plus "mouth.php?s=userApi&m=material".
		request.url = ApiConfig.host() + "mouth.php?".concat("s=userApi&m=material");

		// Goes through BaseFragment's cache-aware request; both listeners are given this fragment.
		this.requestWithCacheFlag(request, new FavorMatResponseListener(this),
				new FavorMatErrorListener(this));
	}

	class MaterialAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Reports zero rows while the list is null, so the adapter is safe to attach before
			// data arrives.
			return materialTypes == null ? 0 : materialTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return materialTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in their tag; only a fresh row is inflated
			// and looked up.
			ViewHolder holder = null;

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_lv_material, null);

				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_item_material_name);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.tv_item_material_price);
				convertView.setTag(holder);
			}

			// Hiding the price and centring the name on every bind also resets recycled rows.
			holder.priceText.setVisibility(View.GONE);
			holder.nameText.setText(materialTypes.get(position).getItem());
			holder.nameText.setGravity(Gravity.CENTER);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView nameText;
		TextView priceText;
		TextView extraText;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");
	}

}
