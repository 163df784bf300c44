/*
 * Volley success callback for the favourite-furniture list. It parses the body with
 * FurnitureParser: a null bean gives a generic error toast, a non-zero ret shows the server
 * message, and ret 0 stores the furniture types and attaches a new FurnitureAdapter.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FurnitureJsonBean;
import com.miratix.deco.parser.FurnitureParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class FavorFurnResponseListener implements Response.Listener<String> {

	final FavorFurnFragment fragment;

	FavorFurnResponseListener(FavorFurnFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		FurnitureParser parser = new FurnitureParser();
		try {
			BaseJsonBean bean = parser.parseFurniture(response);
			if (bean == null) {
				// 解析出错
				Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT)
						.show();
			} else if (bean.getRet() != 0) {
				UiUtils.showToast(fragment.getActivity(), bean.getMsg());
			} else {
				// The cast depends on FurnitureParser returning a FurnitureJsonBean whenever ret
				// is 0.
				FurnitureJsonBean furnitureJsonBean = (FurnitureJsonBean) bean;
				fragment.furnitureItems = furnitureJsonBean.getFurniture_type();
				fragment.listView.setAdapter(fragment.new FurnitureAdapter());
			}

		} catch (JSONException e) {
			// JSON failures are only logged, so the list keeps its earlier adapter.
			Log.e(FavorFurnFragment.TAG, e.getLocalizedMessage());
		}
	}

}
