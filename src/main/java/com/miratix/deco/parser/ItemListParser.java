/*
 * Turns an item-list response into a bean. The status bean from parseBaseMap is returned as it is,
 * unless its ret is 0. In that case the data array is bound to ItemJsonBean items, and an
 * ItemListJsonBean holding them is returned instead.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.jsonbean.ItemListJsonBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表
 * 
 */
public class ItemListParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return parseItemList(jsonStr);
	}

	public BaseJsonBean parseItemList(String jsonStr) throws JSONException {
		Map<String, Object> maps = super.parseBaseMap(jsonStr);
		BaseJsonBean bjb = (BaseJsonBean) maps.get("bjb");
		// Only ret 0 reads data. For any other ret the caller gets the base bean with its own ret
		// and message, so the returned object's type depends on the status.
		if (bjb.getRet() == 0) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// data is read from a second parse of the raw jsonStr, not from the map.
			String dataString = jsonObject.getString("data");
			ArrayList<ItemJsonBean> itemArray = (ArrayList<ItemJsonBean>) JSON.parseArray(dataString, ItemJsonBean.class);
			ItemListJsonBean itemListJsonBean = new ItemListJsonBean();
			itemListJsonBean.setData(itemArray);
			bjb = itemListJsonBean;
		}
		return bjb;
	}
}
