/*
 * Shows a case's material list read-only for the case id stored under "vpid". The id is read in
 * onAttach, the list view and its click handler are bound in onCreateView, and each onResume sends
 * the material query through requestWithCacheFlag with listener objects that hold this fragment.
 * MaterialAdapter renders materialItems as rows of name and formatted cost, and tapping a row
 * opens MaterialDetailActivity with that entry's category, name and wiki fields.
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
import com.miratix.deco.activity.MaterialDetailActivity;
import com.miratix.deco.jsonbean.MaterialTypeJsonBean;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassicsCaseMaterialFragment extends BaseFragment implements OnItemClickListener {

	protected static final String TAG = ClassicsCaseMaterialFragment.class.getSimpleName();
	ListView materialList;
	ArrayList<MaterialTypeJsonBean> materialItems;
    private String vpId;
    TextView totalMoneyView;
	@Override
	public void onResponse(String message) {
		// Any response text goes to onMessage, an empty hook here.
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
		// A missing preference yields the case id "0", which is then sent as pid both in the query
		// and to the detail screen.
		vpId = preferences.getString("vpid", "0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragmentlayout_my_material, container, false);
		totalMoneyView = (TextView) v.findViewById(R.id.tv_total_money);
		materialList = (ListView) v.findViewById(R.id.lv_material);
		materialList.setOnItemClickListener(this);
		return v;
	}

	class MaterialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return materialItems.size();
		}

		@Override
		public Object getItem(int position) {
			return materialItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the holder stored as the tag of a recycled row; only fresh rows are inflated
			// and looked up.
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
			holder.nameView.setText(materialItems.get(position).getItem());
			String priceStr = materialItems.get(position).getCost();
			// A null or empty cost becomes "0", i.e. 0.0; "89.9" parses to 89.9 before
			// UiUtils2.formatInteger formats it, and unparsable text throws NumberFormatException.
			double price = Double.valueOf(priceStr == null || priceStr.isEmpty() ? "0": priceStr);
			String priceTag = UiUtils2.formatInteger(price);
			holder.priceView.setText(priceTag);
			return convertView;
		}

	}

	private void loadMaterials() {
		CacheRequest request = new CacheRequest();
		// The endpoint is the host plus "mouth.php?s=programApi&m=material", with the case id as
		// the pid parameter.
		request.url = ApiConfig.host() + "mouth.php?".concat("s=programApi&m=material");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pid", vpId);
		request.params = params;
		requestWithCacheFlag(request,new MaterialResponseListener(this),new ClassicsCaseMaterialErrorListener(this));
	}

	static class ViewHolder {
		TextView nameView;
		TextView priceView;
		TextView extraView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Each extra comes from the tapped row's entry in materialItems, so the click position
		// must index that list as the adapter shows it.
		Intent intent = new Intent(getActivity(), MaterialDetailActivity.class);
		intent.putExtra("pid", vpId);
		intent.putExtra("category", materialItems.get(pos).getCategory());
		intent.putExtra("source", "readOnly");
		intent.putExtra("name", materialItems.get(pos).getItem());
		intent.putExtra("wiki_name", materialItems.get(pos).getWiki_name());
		intent.putExtra("wiki_url", materialItems.get(pos).getWiki_url());
		startActivity(intent);
	}

	

	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");
		// Reloading on each resume refreshes the list after returning from the detail screen.
		loadMaterials();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");
	}
}
