/*
 * Volley success callback for the design-detail request. It parses the body with DesignParser, and
 * on ret 0 it renders the design, binds the listeners and starts loading messages. A null bean, a
 * non-zero ret or a JSON failure each ends in a toast.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.DesignJsonBean;
import com.miratix.deco.parser.DesignParser;

import org.json.JSONException;

class MyDesignDataResponseListener implements Response.Listener<String> {

	final MyDesignFragment fragment;

	MyDesignDataResponseListener(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			DesignParser designParser = new DesignParser();
			BaseJsonBean bean = designParser.parseDesign(response);
			if (bean == null) {
				// 解析出错
				Toast.makeText(fragment.context, "异常", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (bean.ret == 0) {
					// 获取家装设计方案详情成功
					DesignJsonBean designJsonBean = (DesignJsonBean) bean;
					fragment.showDesign(designJsonBean);
					fragment.bindListeners();
					fragment.scrollView.smoothScrollTo(0, 1);
					// Messages are requested only after a successful design load, so a failed
					// detail request never starts that load.
					fragment.loadMessages();

				} else {
					Toast.makeText(fragment.context, bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			Log.e("MyDesignFragment", e.getLocalizedMessage());
			Toast.makeText(fragment.context, "json解析异常", Toast.LENGTH_SHORT)
					.show();

		}
	}

}
