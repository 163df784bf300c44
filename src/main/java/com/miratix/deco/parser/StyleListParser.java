/*
 * Builds a StyleList from a style-recommendation response. parseUserMap gives the user and result,
 * and ret is read from result. Only when ret is 0 is the msg object's recommend array bound to
 * Styles beans. A null map gives a null result.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.StyleList;
import com.miratix.deco.bean.Styles;
import com.miratix.deco.bean.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风格list
 * 
 */
public class StyleListParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return parseStyleList(jsonStr);
	}

	public StyleList parseStyleList(String jsonStr) throws JSONException {
		StyleList styleListCgi = null;
		Map<String, Object> map = super.parseUserMap(jsonStr);
		if (super.parseUserMap(jsonStr) != null) {
			styleListCgi = new StyleList();
			styleListCgi.setUserinfo((UserInfo) map.get("user"));
			JSONObject jbj = new JSONObject(String.valueOf(map.get("result")));
			styleListCgi.setRet(jbj.getInt("ret"));
			// msg is fetched before the ret check, so it must be an object even when ret is not 0.
			jbj = jbj.getJSONObject("msg");
			if (styleListCgi.getRet() == 0) {
				List<Styles> styleList = JSON.parseArray(jbj.getString("recommend"), Styles.class);
				styleListCgi.setStyleList(styleList);
			}
		}
		return styleListCgi;
	}
}
