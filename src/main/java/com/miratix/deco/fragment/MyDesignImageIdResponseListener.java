/*
 * Volley success callback that writes the id returned by the server onto the last image in the
 * fragment's images list. It then shows the server message and sets the mycasereload preference.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class MyDesignImageIdResponseListener implements Response.Listener<String> {

	final MyDesignFragment fragment;

	MyDesignImageIdResponseListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean baseJsonBean = BaseResponseParser
					.parseBaseJsonBean(response);

			// The list must not be empty, because the id always goes to its final element.
			ImageBean imageBean = fragment.images.get(fragment.images.size() - 1);
			imageBean.setId(String.valueOf(baseJsonBean.getId()));
			fragment.images.set(fragment.images.size() - 1, imageBean);
			Toast.makeText(fragment.context, baseJsonBean.getMsg(),
					Toast.LENGTH_SHORT).show();
			fragment.preferences.edit().putBoolean("mycasereload", true)
					.commit();
		} catch (JSONException e) {
			// On a parse failure the last image keeps its earlier id.
			Log.e("MyDesignFragment", e.getLocalizedMessage());
			UiUtils.showToast(fragment.context, "请求错误!");
		}
	}

}
