/*
 * Volley success callback for the My Case request: it parses the body with ClassicsCaseParser into
 * the fragment's caseCost, binds that data to the views when ret is 0, and otherwise toasts the
 * server message.
 */
package com.miratix.deco.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.miratix.deco.parser.ClassicsCaseParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class MyCaseResponseListener implements Response.Listener<String> {

	final MyCaseFragment fragment;

	MyCaseResponseListener(MyCaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		ClassicsCaseParser parser = new ClassicsCaseParser();
		try {
			fragment.caseCost = parser.parseClassicsCase(response);

			if (fragment.caseCost.getRet() == 0) {
				fragment.bindCaseData();
			} else {
				UiUtils.showToast(fragment.getActivity(),
						fragment.caseCost.getMsg());
			}
		} catch (JSONException e) {
			// Unlike a network error, a parse failure does tell the user.
			Log.e(MyCaseFragment.TAG, e.getLocalizedMessage());

			UiUtils.showToast(fragment.getActivity(), "json解析异常");

		}
	}

}
