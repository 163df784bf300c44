/*
 * Builds a ProgramCgi from a program-detail response. The user comes from parseUserMap and ret
 * from the top level. The pid, post and ownership flags, preview URL, scene and the program itself
 * come from the msg object. A null jsonStr returns null.
 */
package com.miratix.deco.parser;

import com.miratix.deco.bean.ProgramCgi;
import com.miratix.deco.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方案信息解析器
 * 
 */
public class ProgramCgiParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return parseProgramCgi(jsonStr);
	}

	public ProgramCgi parseProgramCgi(String jsonStr) throws JSONException {
		ProgramCgi pcgi = null;
		if (jsonStr != null) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			pcgi = new ProgramCgi();
			pcgi.setUserinfo((UserInfo) super.parseUserMap(jsonStr).get("user"));
			pcgi.setRet(jsonObject.getInt("ret"));
			// msg is read whatever ret is, so every field below must be present or JSONException
			// is thrown.
			jsonObject = jsonObject.getJSONObject("msg");
			pcgi.setPid(jsonObject.getInt("pid"));
			pcgi.setAllowPost(jsonObject.getInt("allowPost"));
			pcgi.setOwn(jsonObject.getInt("own"));
			pcgi.setPicpreUrl(jsonObject.getString("picpreUrl"));
			pcgi.setScene(jsonObject.getInt("scene"));
			// The nested program goes through parseNullableProgram, which allows create_time and
			// room_info to be null.
			pcgi.setProgram(ProgramParser.parseNullableProgram(jsonObject.getJSONObject("program")));
		}
		return pcgi;
	}

}
