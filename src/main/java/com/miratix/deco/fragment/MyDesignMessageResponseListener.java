/*
 * Volley success callback for a message request on the My Design screen: it parses the base
 * response and toasts its message whatever the ret value is, while a JSON failure is only logged.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.parser.BaseResponseParser;

import org.json.JSONException;

class MyDesignMessageResponseListener implements Response.Listener<String> {

	final MyDesignFragment fragment;

	MyDesignMessageResponseListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean baseJsonBean = BaseResponseParser
					.parseBaseJsonBean(response);

			Toast.makeText(fragment.context, baseJsonBean.getMsg(),
					Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			Log.e("MyDesignFragment", e.getLocalizedMessage());
		}
	}

}
