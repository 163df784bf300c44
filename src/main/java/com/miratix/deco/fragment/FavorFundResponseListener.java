/*
 * Volley success callback for the favourite-fund list. It parses the body with FundsParser: a null
 * bean gives a generic error toast, a non-zero ret shows the server message, and ret 0 stores the
 * fund types and attaches a new FundAdapter.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FundsJsonBean;
import com.miratix.deco.parser.FundsParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class FavorFundResponseListener implements Response.Listener<String> {

	final FavorFundFragment fragment;

	FavorFundResponseListener(FavorFundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		FundsParser parser = new FundsParser();
		try {
			BaseJsonBean bean = parser.parseFunds(response);
			if (bean == null) {
				// 解析出错
				Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT)
						.show();
			} else if (bean.getRet() != 0) {
				UiUtils.showToast(fragment.getActivity(), bean.getMsg());
			} else {
				// The cast depends on FundsParser returning a FundsJsonBean whenever ret is 0.
				FundsJsonBean fundsJsonBean = (FundsJsonBean) bean;
				fragment.fundItems = fundsJsonBean.getFunds_type();
				fragment.listView.setAdapter(fragment.new FundAdapter());
			}

		} catch (JSONException e) {
			// JSON failures are only logged, so the list keeps its earlier adapter.
			Log.e(FavorFundFragment.TAG, e.getLocalizedMessage());
		}
	}

}
