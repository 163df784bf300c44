/*
 * Reads ret and msg from a user-info response into a UserInfo, provided parseUserMap returns a map
 * for the same string; otherwise it returns null. No other user fields are filled here.
 */
package com.miratix.deco.parser;

import com.miratix.deco.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息解析器
 * 
 */
public class UserInfoParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return parseUserInfo(jsonStr);
	}

	public UserInfo parseUserInfo(String jsonStr) throws JSONException {

		UserInfo ui = null;
		if (super.parseUserMap(jsonStr) != null) {
			ui = new UserInfo();
			JSONObject jobj = new JSONObject(jsonStr);
			// ret and msg come straight from the top-level JSON, not from the user map.
			ui.setRet(jobj.getInt("ret"));
			ui.setMsg(jobj.getString("msg"));
			if (ui.getRet() == 0) {

			}
		}

		return ui;
	}
}
