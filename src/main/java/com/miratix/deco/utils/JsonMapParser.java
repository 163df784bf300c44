/*
 * Turns a flat JSON object into a string map in one of two ways: it either swaps each key and
 * value, or maps each key to the "path" field of its nested object.
 */
package com.miratix.deco.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转map
 * 
 */
public class JsonMapParser {

	/** 具有嵌套结构的集合模式 */
	public static final int MODE_NESTED_PATH = 0;
	/** 键值对模式 */
	public static final int MODE_INVERTED_KEY = 1;

	/**
	 * 将json集合对象转换为hashMap<br>
	 * 示例1：{"112":{"id":"1487","path":"\/home\/app\/WWW\/PlatForm\/Data\/image\/201712\/4\/20171204110401_30.png","zoom":"50","is_lock":"0"},"xhe":{"id":"1488","path":"\/home\/app\/WWW\/PlatForm\/Data\/image\/201712\/4\/20171204110438_18.png","zoom":"50","is_lock":"0"}}
	 * 
	 * 示例2：{"friend_yes":"同意好友申请","friend_wait":"等待应好友","friend_new":"申请好友","friend_refuse":"拒绝了你的好友申请","friend_passingby":"解除好友关系"}
	 * 
	 * @param jsonString
	 * @param mode
	 *            为MODE_NESTED_PATH时示例1，为MODE_INVERTED_KEY时示例2
	 * @throws JSONException
	 */
	public static HashMap<String, String> parseJsonMap(String jsonString,
			int mode) throws JSONException {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The texts "null" and "[]" return an empty map; any other text that is not a JSON object
		// makes the constructor throw JSONException.
		if (jsonString != null && !jsonString.equals("null")
				&& !jsonString.equals("[]")) {
			JSONObject jo = new JSONObject(jsonString);
			Iterator<?> iterator = jo.keys();
			// A mode matching neither constant leaves the map empty.
			switch (mode) {
			case MODE_INVERTED_KEY:// 将map倒序，原有的值为key，原有的键为值
				while (iterator.hasNext()) {
					String key = String.valueOf(iterator.next());
					// If two keys share a value, only one of them survives as the map's value, and
					// which one depends on JSONObject's key order.
					hashMap.put(jo.getString(key), key);
				}
				break;
			case MODE_NESTED_PATH:// 以嵌套的“path”为值
				while (iterator.hasNext()) {
					String key = String.valueOf(iterator.next());
					// Each value must be an object containing "path"; otherwise getJSONObject or
					// getString throws and no map is returned.
					hashMap.put(key, jo.getJSONObject(key).getString("path"));
				}
				break;
			}
		}
		return hashMap;

	}

}
