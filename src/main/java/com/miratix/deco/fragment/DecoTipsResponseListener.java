/*
 * Volley success callback for the decoration-tips screen. It parses the body with WikiCgiParser,
 * and when ret is 0 it stores the wiki list on the fragment, builds a TipsAdapter for it and shows
 * the list. A non-zero ret or a JSON parse failure shows a toast and the no-network layout
 * instead.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.bean.WikiCgi;
import com.miratix.deco.parser.WikiCgiParser;

import org.json.JSONException;

class DecoTipsResponseListener implements Response.Listener<String> {

	final DecoTipsFragment fragment;

	DecoTipsResponseListener(DecoTipsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		try {
			WikiCgiParser parser = new WikiCgiParser();
			WikiCgi wikiCgi = parser.parseWikiCgi(response);
			if (wikiCgi.getRet() == 0) {
				fragment.wikiList = wikiCgi.getWikiList();
				fragment.adapter = fragment.new TipsAdapter();
				fragment.titleList.setAdapter(fragment.adapter);
				// The fragment itself handles taps on the tip titles.
				fragment.titleList.setOnItemClickListener(fragment);
				fragment.titleList.setVisibility(View.VISIBLE);
				fragment.noNetworkLayout.setVisibility(View.GONE);
			} else {
				Toast.makeText(fragment.getActivity(), wikiCgi.getMsg(),
						Toast.LENGTH_SHORT).show();
				fragment.titleList.setVisibility(View.GONE);
				fragment.noNetworkLayout.setVisibility(View.VISIBLE);

			}
		} catch (JSONException e) {
			Log.e(DecoTipsFragment.TAG, e.getLocalizedMessage());
			Toast.makeText(fragment.getActivity(), "json解析异常",
					Toast.LENGTH_SHORT).show();
			fragment.titleList.setVisibility(View.GONE);
			fragment.noNetworkLayout.setVisibility(View.VISIBLE);
		}

		// This runs after success, a server error and a JSON failure alike, so the loading layout
		// is hidden once a response has been handled.
		fragment.loadingLayout.setVisibility(View.GONE);
	}

}
