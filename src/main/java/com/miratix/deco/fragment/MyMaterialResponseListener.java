/*
 * Fills MyMaterialFragment from a materials response. ret 0 shows the total material cost,
 * installs a fresh MaterialAdapter over the material types and sets the loading state to 2. A
 * nonzero ret shows the server message, and a null result shows a fixed toast. JSON failures are
 * only logged.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.MaterialJsonBean;
import com.miratix.deco.parser.MaterialParser;
import com.miratix.deco.utils.UiUtils2;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class MyMaterialResponseListener implements Response.Listener<String> {

	final MyMaterialFragment fragment;

	MyMaterialResponseListener(MyMaterialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean result = new MaterialParser().parseMaterial(response);
			if (result == null) {
				Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT).show();
			} else if (result.getRet() == 0) { // successful
				MaterialJsonBean materialResult = (MaterialJsonBean) result;
				// The cost string goes through Double.valueOf before UiUtils2.formatInteger
				// formats it for the total view.
				fragment.totalMoneyView.setText(UiUtils2.formatInteger(Double.valueOf(materialResult.getMaterial_cost())));
				fragment.materialList = materialResult.getMaterial_type();
				fragment.adapter = fragment.new MaterialAdapter();
				fragment.listView.setAdapter(fragment.adapter);
				// Only the success path sets the loading state; a null result, a nonzero ret or a
				// JSON failure leave it as it was.
				fragment.updateLoadingState(2);
			} else {
				UiUtils.showToast(fragment.getActivity(), result.getMsg());
			}
		} catch (JSONException e) {
			Log.e(MyMaterialFragment.logTag, e.getLocalizedMessage());
		}
	}
}
