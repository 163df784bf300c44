/*
 * Volley success callback for the My Design reload request. Once the body parses, it sets the
 * mycasereload preference and toasts the server message. A JSON failure is logged and shows a
 * request-error toast.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class MyDesignReloadResponseListener implements Response.Listener<String> {

	final MyDesignFragment fragment;

	MyDesignReloadResponseListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean baseJsonBean = BaseResponseParser
					.parseBaseJsonBean(response);
			// The flag is set without checking ret, so any reply that parses counts.
			fragment.preferences.edit().putBoolean("mycasereload", true)
					.commit();
			Toast.makeText(fragment.context, baseJsonBean.getMsg(),
					Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			Log.e("MyDesignFragment", e.getLocalizedMessage());
			UiUtils.showToast(fragment.context, "请求错误!");
		}
	}

}
