/*
 * Fills MyFurnitureFragment from a furniture response. ret 0 shows the total furniture cost and
 * installs a fresh FurnitureAdapter over the furniture types. A nonzero ret shows the server
 * message, a null result shows a fixed toast, and JSON parse failures are only logged, with no
 * toast.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FurnitureJsonBean;
import com.miratix.deco.parser.FurnitureParser;
import com.miratix.deco.utils.UiUtils2;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class MyFurnitureResponseListener implements Response.Listener<String> {

	final MyFurnitureFragment fragment;

	MyFurnitureResponseListener(MyFurnitureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean result = new FurnitureParser().parseFurniture(response);
			if(result == null) {
				Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT).show();
			} else if(result.getRet() == 0) { // successful
				FurnitureJsonBean furnitureResult = (FurnitureJsonBean) result;
				// The cost string is converted with Double.valueOf and then formatted by
				// UiUtils2.formatInteger for the total view.
				fragment.totalMoneyView.setText(UiUtils2.formatInteger(Double.valueOf(furnitureResult.getFurniture_cost())));
				fragment.furnitureList = furnitureResult.getFurniture_type();
				// Each successful response builds a new adapter after furnitureList is replaced,
				// and that adapter replaces the list view's previous one.
				fragment.adapter = fragment.new FurnitureAdapter();
				fragment.listView.setAdapter(fragment.adapter);
			} else {
				UiUtils.showToast(fragment.getActivity(), result.getMsg());
			}
		} catch (JSONException e) {
			Log.e(MyFurnitureFragment.logTag, e.getLocalizedMessage());
		}
	}
}
