/*
 * Reads the data field of a favourites response and binds it with fastjson into a list of
 * MyFavorItem beans, wrapped in a MyFavorItemCgi. No ret is checked, so a response without data
 * throws JSONException from getString.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.MyFavorItem;
import com.miratix.deco.bean.MyFavorItemCgi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏产品Cgi解析器
 * 
 */
public class MyFavorItemCgiParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return parseMyFavorItemCgi(jsonStr);
	}

	public MyFavorItemCgi parseMyFavorItemCgi(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		String dataString = jsonObject.getString("data");
		MyFavorItemCgi myFavorItemCgi = null;
		if (dataString != null) {
			// A data value of "[]" gives a wrapper with an empty favors list.
			List<MyFavorItem> myFavorItems = JSON.parseArray(dataString, MyFavorItem.class);
			myFavorItemCgi = new MyFavorItemCgi();
			myFavorItemCgi.setFavors(myFavorItems);
		}

		return myFavorItemCgi;
	}
}
