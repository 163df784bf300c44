/*
 * Parses a single-material response. When the base bean's ret is 0, data is bound to a
 * MaterialJsonBean and returned. Otherwise the base bean from parseBaseMap is returned unchanged.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.MaterialJsonBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return parseMaterial(jsonStr);
	}

	public BaseJsonBean parseMaterial(String jsonStr) throws JSONException {

		Map<String, Object> maps = super.parseBaseMap(jsonStr);

		BaseJsonBean bjb = (BaseJsonBean) maps.get("bjb");
		if(bjb.ret == 0){
			// Here data is read from the map's result entry, not from the raw string.
			JSONObject jsonObject = new JSONObject(maps.get("result").toString());
			String dataString = jsonObject.getString("data");
			MaterialJsonBean materialJsonBean = JSON.parseObject(dataString, MaterialJsonBean.class);
			return materialJsonBean;
		}
		return bjb;
	}
}
