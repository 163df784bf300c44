/*
 * Turns a message-board list response into either a MessageListJsonBean or the base status bean.
 * When the bean from parseBaseMap has ret 0, each data element is copied field by field into a
 * MessageJsonBean. In that copy, userinfo is bound to UserInfoJsonBean and info to a list of
 * InfoJsonBean. An empty list is reported on the base bean as ret 100 with a no-messages text.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.InfoJsonBean;
import com.miratix.deco.jsonbean.MessageJsonBean;
import com.miratix.deco.jsonbean.MessageListJsonBean;
import com.miratix.deco.jsonbean.UserInfoJsonBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return parseMessageList(jsonStr);
	}

	public BaseJsonBean parseMessageList(String jsonStr) throws JSONException {
		Map<String, Object> maps = super.parseBaseMap(jsonStr);

		BaseJsonBean basebjb = (BaseJsonBean) maps.get("bjb");
		if (basebjb.ret == 0) {
			JSONObject jobj = new JSONObject(jsonStr);

			JSONArray jsonArray = jobj.getJSONArray("data");
			// ret 100 is this parser's own code for an empty list, so callers see 100 where the
			// server sent 0.
			if (jsonArray.length() <= 0) {
				basebjb.setRet(100);
				basebjb.setMsg("暂无留言");
			} else {

				MessageListJsonBean mljb = null;
				ArrayList<MessageJsonBean> list = new ArrayList<MessageJsonBean>();
				// A missing or mistyped field in any element throws JSONException and stops the
				// whole list.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MessageJsonBean messageJsonBean = new MessageJsonBean();
					messageJsonBean.setRootid(jsonObject.getInt("rootid"));
					messageJsonBean.setScene(jsonObject.getInt("scene"));
					messageJsonBean.setMsgtime(jsonObject.getString("msgtime"));
					messageJsonBean.setUserinfo(JSON.parseObject(jsonObject.getString("userinfo"),
							UserInfoJsonBean.class));
					messageJsonBean.setInfo(JSON.parseArray(jsonObject.getString("info"), InfoJsonBean.class));
					list.add(messageJsonBean);
				}
				if(list.size() <= 0){
					basebjb.setRet(100);
					basebjb.setMsg("暂无留言");
				}else{
					// Only a filled list is wrapped and returned. Every other path falls through
					// to the base bean.
					mljb = new MessageListJsonBean();
					mljb.setMsgs(list);
					return mljb;
				}
			}

		}
		return basebjb;
	}
}
