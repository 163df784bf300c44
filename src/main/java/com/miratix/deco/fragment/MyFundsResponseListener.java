/*
 * Fills MyFundsFragment from a funds response. ret 0 shows the total cost and installs a fresh
 * FundsAdapter over the funds types. A nonzero ret shows the server message, a null result shows a
 * fixed toast, and JSON failures are only logged.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FundsJsonBean;
import com.miratix.deco.parser.FundsParser;
import com.miratix.deco.utils.UiUtils2;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class MyFundsResponseListener implements Response.Listener<String> {

	final MyFundsFragment fragment;

	MyFundsResponseListener(MyFundsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean result = new FundsParser().parseFunds(response);
			if(result == null) {
				Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT).show();
			} else if(result.getRet() == 0) { // successful
				FundsJsonBean fundsResult = (FundsJsonBean) result;
				// The cost string is converted with Double.valueOf before UiUtils2.formatInteger
				// formats it for the total view.
				fragment.totalMoneyView.setText(UiUtils2.formatInteger(Double.valueOf(fundsResult.getFunds_cost())));
				fragment.fundsList = fundsResult.getFunds_type();
				// A new adapter is created on each successful response and replaces the list
				// view's previous one.
				fragment.adapter = fragment.new FundsAdapter();
				fragment.listView.setAdapter(fragment.adapter);
			} else {
				UiUtils.showToast(fragment.getActivity(), result.getMsg());
			}
		} catch (JSONException e) {
			Log.e(MyFundsFragment.logTag, e.getLocalizedMessage());
		}
	}
}
