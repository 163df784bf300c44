/*
 * Turns a Volley string response into the favorite-cases list: parses it, shows the server message
 * on a nonzero ret, otherwise stores the FavorList on the activity and binds a new adapter.
 */
package com.miratix.deco.activity;

import com.android.volley.Response;
import com.miratix.deco.adapter.FavorCaseAdapter;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FavorList;
import com.miratix.deco.parser.FavorListParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class FavorCaseResponseListener implements Response.Listener<String> {

	final FavorCaseActivity activity;
	FavorCaseResponseListener(FavorCaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean result = new FavorListParser()
					.parseFavorList(response);
			// A ret of 0 marks success, and only then is the parsed result cast to FavorList
			// below.
			if (result.getRet() != 0) {
				UiUtils.showToast(activity, result.getMsg());
			} else {
				activity.favorList = (FavorList) result;
				// A null or empty list still replaces favorList but leaves the list view's current
				// adapter untouched.
				if(activity.favorList.getList() != null && activity.favorList.getList().size() > 0){
					activity.adapter = new FavorCaseAdapter(activity, activity.favorList.getList(), activity.imageLoader, activity.imageOptions);
					activity.favorListView.setAdapter(activity.adapter);
				}
			}
		} catch (JSONException e) {
			// Parse failures are only logged; the user sees no message.
			e.printStackTrace();
		}
	}

}
