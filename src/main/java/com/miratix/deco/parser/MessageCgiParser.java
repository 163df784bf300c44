/*
 * Parses a message response into a MessageCgi that holds one Message bean per element of data,
 * each bound by fastjson. The top-level ret and msg are read first, so if either is missing a
 * JSONException is thrown before data is looked at.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.Message;
import com.miratix.deco.bean.MessageCgi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息ccgi解析器
 * 
 */
public class MessageCgiParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return parseMessageCgi(jsonStr);
	}

	public MessageCgi parseMessageCgi(String jsonStr) throws JSONException {
		Message msg = new Message();

		JSONObject jsonObject = new JSONObject(jsonStr);
		msg.setRet(jsonObject.getInt("ret"));
		msg.setMsg(jsonObject.getString("msg"));

		MessageCgi mcgi = null;
		// Without a data key the method returns null. An empty data array gives a MessageCgi with
		// an empty list.
		if (jsonObject.has("data")) {
			JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
			List<Message> msgList = new ArrayList<Message>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is parsed from its own string form into a new Message.
				msg = JSON.parseObject(jsonArray.getString(i), Message.class);
				msgList.add(msg);
			}
			mcgi = new MessageCgi();
			mcgi.setMsgs(msgList);

		}

		return mcgi;
	}
}
