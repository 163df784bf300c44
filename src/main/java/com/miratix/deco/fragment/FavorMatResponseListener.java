/*
 * Volley success callback for the favourite-material list. It parses the body with MaterialParser:
 * a null bean gives a generic error toast, a non-zero ret shows the server message, and ret 0
 * stores the material types and attaches a new MaterialAdapter.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.MaterialJsonBean;
import com.miratix.deco.parser.MaterialParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class FavorMatResponseListener implements Response.Listener<String> {

	final FavorMatFragment fragment;

	FavorMatResponseListener(FavorMatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		MaterialParser parser = new MaterialParser();
		try {
			BaseJsonBean bean = parser.parseMaterial(response);
			if (bean == null) {
				// 解析出错
				Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT)
						.show();
			} else if (bean.getRet() != 0) {
				UiUtils.showToast(fragment.getActivity(), bean.getMsg());
			} else {
				// The cast depends on MaterialParser returning a MaterialJsonBean whenever ret is
				// 0.
				MaterialJsonBean materialJsonBean = (MaterialJsonBean) bean;
				fragment.materialTypes = materialJsonBean.getMaterial_type();
				fragment.materialList.setAdapter(fragment.new MaterialAdapter());
			}

		} catch (JSONException e) {
			// JSON failures are only logged, so the list keeps its earlier adapter.
			Log.e(FavorMatFragment.TAG, e.getLocalizedMessage());
		}
	}

}
