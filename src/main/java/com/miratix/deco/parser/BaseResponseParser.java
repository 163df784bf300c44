/*
 * Static helpers that read the common ret and msg fields of a response. parseBaseBean catches
 * parse errors and returns null. parseBaseJsonBean lets JSONException reach the caller and also
 * reads the optional data.id and data.update_info.
 */
package com.miratix.deco.parser;

import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.jsonbean.BaseJsonBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseParser {

	/**
	 * 传入返回回来的数据源，返回基本的解析数据
	 */
	public static BaseBean parseBaseBean(String src) {
		// Null input, invalid JSON or a missing ret or msg all yield null; the exception is only
		// printed.
		if (src != null) {
			JSONObject jsonRes;
			BaseBean bb = null;
			try {
				jsonRes = new JSONObject(src);
				bb = new BaseBean();
				bb.setRet(jsonRes.getInt("ret"));// 获取ret
				bb.setMsg(jsonRes.getString("msg"));// 获取msg数据
				return bb;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 解析基本json数据，包括id、ret、msg、updateinfo等
	 */
	public static BaseJsonBean parseBaseJsonBean(String src) throws JSONException {
		BaseJsonBean bb = null;
		JSONObject jsonRes = new JSONObject(src);
		bb = new BaseJsonBean();
		// When data is present it must be an object, because getJSONObject throws for an array or
		// a plain value.
		if(jsonRes.has("data")){
			if(jsonRes.getJSONObject("data").has("id"))
				bb.setId(jsonRes.getJSONObject("data").getInt("id"));
			if(jsonRes.getJSONObject("data").has("update_info"))
				bb.setUpdateinfo(jsonRes.getJSONObject("data").getString("update_info"));
		}
		bb.setRet(jsonRes.getInt("ret"));// 获取ret
		bb.setMsg(jsonRes.getString("msg"));// 获取msg数据
		return bb;
	}

	
}
