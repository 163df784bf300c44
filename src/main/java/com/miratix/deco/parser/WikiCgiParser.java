/*
 * Converts a wiki category response into a WikiCgi. A non-zero ret copies ret and msg. With ret 0,
 * each data element becomes a WikiList whose title is typename and whose content is typeurl.
 */
package com.miratix.deco.parser;

import com.miratix.deco.bean.WikiCgi;
import com.miratix.deco.bean.WikiList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiCgiParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return this.parseWikiCgi(jsonStr);
	}

	public WikiCgi parseWikiCgi(String jsonStr) throws JSONException {
		WikiCgi wcgi = new WikiCgi();

		JSONObject jsonObject = new JSONObject(jsonStr);
		if (jsonObject.getInt("ret") != 0) {
			wcgi.setRet(jsonObject.getInt("ret"));
			wcgi.setMsg(jsonObject.getString("msg"));
		} else {
			// data is compared by its text with "[]". An empty array therefore leaves wikiList
			// unset instead of setting an empty list.
			if(!jsonObject.getString("data").equals("[]")){
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				List<WikiList> wikiLists = new ArrayList<WikiList>();
				WikiList wikiList;
				for (int i = 0; i < jsonArray.length(); i++) {
					wikiList = new WikiList();
					// A missing typename or typeurl in any element throws JSONException, and no
					// list is set.
					wikiList.setTitle(jsonArray.getJSONObject(i).getString("typename"));
					wikiList.setContent(jsonArray.getJSONObject(i).getString("typeurl"));
					wikiLists.add(wikiList);
				}

				wcgi.setWikiList(wikiLists);
			}
		}
		return wcgi;
	}
}
