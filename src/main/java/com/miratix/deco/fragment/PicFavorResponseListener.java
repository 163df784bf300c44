/*
 * Loads PicFragment's favorite pictures. ret 0 replaces favorList with the parsed list and calls
 * showPics, and a nonzero ret shows the server message. A null result or a JSON failure shows a
 * fixed toast, and a JSON failure is also logged.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.FavorPicJsonBean;
import com.miratix.deco.parser.FavorPicParser;

import org.json.JSONException;

class PicFavorResponseListener implements Response.Listener<String> {

	final PicFragment fragment;

	PicFavorResponseListener(PicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			FavorPicJsonBean result = new FavorPicParser().parseFavorPics(response);
			if(result == null) {
				Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT).show();
			} else if (result.getRet() == 0) {
				// PicDeleteConfirmListener indexes this same favorList by currentIndex, so the
				// list it reads changes here on each successful load.
				fragment.favorList = result.getPiclist();
				fragment.showPics();
			} else {
				Toast.makeText(fragment.getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Log.e(PicFragment.logTag, e.getLocalizedMessage());
			Toast.makeText(fragment.getActivity(), "json解析异常", Toast.LENGTH_SHORT).show();
		}
	}
}
