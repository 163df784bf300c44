/*
 * Parses a design response and, on success, renders it on the design fragment, binds its
 * listeners, scrolls the scroll view to y 1 and then loads messages. A null parse result, a
 * nonzero ret or a JSON parse failure each end in a short toast instead; a parse failure is also
 * logged.
 */
package com.miratix.deco.fragment;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.DesignJsonBean;
import com.miratix.deco.parser.DesignParser;

import org.json.JSONException;

class ClassicsDesignResponseListener implements Response.Listener<String> {

	final ClassicsCaseDesignFragment fragment;

	ClassicsDesignResponseListener(ClassicsCaseDesignFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean result = new DesignParser().parseDesign(response);
			if(result == null) {
				Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT).show();
			} else if (result.ret == 0) {
				DesignJsonBean design = (DesignJsonBean) result;
				fragment.showDesign(design);
				fragment.bindListeners();
				fragment.scrollView.smoothScrollTo(0, 1);
				// loadMessages is reached only when ret is 0, so messages are never requested
				// after a failed design load.
				fragment.loadMessages();
			} else {
				Toast.makeText(fragment.getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Log.e(ClassicsCaseDesignFragment.TAG, e.getLocalizedMessage());
			Toast.makeText(fragment.getActivity(), "json解析异常", Toast.LENGTH_SHORT).show();
		}
	}

}
