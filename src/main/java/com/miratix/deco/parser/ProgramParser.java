/*
 * Converts program JSON objects into Program beans, using only static methods that keep no state.
 * parseProgram copies the fixed fields and reads room_info in the shape the caller chooses.
 * parseNullableProgram accepts a null object, skips create_time and room_info when they are null,
 * and lets parseRoomInfos work out the shape itself. parseSizeInfos binds a size-info array with
 * fastjson.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.Program;
import com.miratix.deco.bean.RoomInfo;
import com.miratix.deco.jsonbean.SizeInfoJsonBean;
import com.miratix.deco.utils.JsonMapParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方案json解析器
 * 
 */
public class ProgramParser {
	/**
	 * Shape selector for parseProgram: room_info as an array of arrays of room objects.
	 */
	public static final int ROOM_INFO_NESTED = 0;
	/**
	 * Shape selector for parseProgram: room_info as a single array of room objects.
	 */
	public static final int ROOM_INFO_FLAT = 1;

	/**
	 * 将json解析成{@link Program}对象
	 * 
	 * @param jObj
	 *            Program的json对象
	 * @return {@link Program}
	 * @throws JSONException
	 */
	public static Program parseProgram(JSONObject jObj, int roomInfoShape) throws JSONException {
		Program program = new Program();
		program.setPid(jObj.getInt("pid"));
		program.setUid(jObj.getInt("uid"));
		program.setPics(jObj.getString("pics"));
		program.setRequirement(jObj.getString("requirement"));
		program.setRoomSum(JsonMapParser.parseJsonMap(jObj.getString("room_sum"), JsonMapParser.MODE_INVERTED_KEY));
		// create_time is read as a long, so a JSON null here throws JSONException.
		// parseNullableProgram handles that case.
		program.setCreatetime(jObj.getLong("create_time"));
		program.setRoomnum(jObj.getInt("room_num"));
		program.setTender(jObj.getInt("tender"));

		ArrayList<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
		JSONArray jArray;
		// roomInfoShape picks the room_info shape. ROOM_INFO_NESTED reads an array of arrays and
		// ROOM_INFO_FLAT reads one array. Any other value leaves roominfos unset.
		switch (roomInfoShape) {
		case ROOM_INFO_NESTED:
			jArray = jObj.getJSONArray("room_info");
			for (int i = 0; i < jArray.length(); i++) {
				JSONArray tempJA = jArray.getJSONArray(i);
				for (int j = 0; j < tempJA.length(); j++) {
					// Rooms from all inner arrays are flattened into one list in order; for
					// example, [[a,b],[c]] gives a, b, c.
					roomInfos.add(JSON.parseObject(tempJA.getString(j), RoomInfo.class));
				}
			}
			program.setRoominfos(roomInfos);
			break;
		case ROOM_INFO_FLAT:
			jArray = jObj.getJSONArray("room_info");
			for (int i = 0; i < jArray.length(); i++) {
				roomInfos.add(JSON.parseObject(jArray.getJSONObject(i).toString(), RoomInfo.class));
			}
			program.setRoominfos(roomInfos);
			break;
		}

		return program;
	}

	/**
	 * A null program gives null. The fields are the same as in parseProgram, but the two nullable
	 * fields are skipped when they hold null.
	 */
	public static Program parseNullableProgram(JSONObject program) throws JSONException {
		Program p = null;
		if (program != null) {
			p = new Program();
			p.setPid(program.getInt("pid"));
			p.setUid(program.getInt("uid"));
			p.setPics(program.getString("pics"));
			p.setRequirement(program.getString("requirement"));
			p.setRoomSum(JsonMapParser.parseJsonMap(program.getString("room_sum"), JsonMapParser.MODE_INVERTED_KEY));
			// A create_time of null is detected by its text "null", and createtime is then left
			// unset.
			if (!program.getString("create_time").equals("null")) {
				p.setCreatetime(program.getLong("create_time"));
			}
			p.setRoomnum(program.getInt("room_num"));
			p.setTender(program.getInt("tender"));
			String roomInfoStr = program.getString("room_info");
			// The same text check applies to room_info: a null value leaves roominfos unset.
			if (roomInfoStr != null && !roomInfoStr.equals("null")) {
				p.setRoominfos(parseRoomInfos(roomInfoStr));
			}
		}
		return p;
	}

	public static ArrayList<RoomInfo> parseRoomInfos(String roomInfosStr) throws JSONException {
		JSONArray jsonArray = new JSONArray(roomInfosStr);
		ArrayList<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
		// The nested shape is tried first. If an element is not an array, the catch reads
		// jsonArray as a flat array and appends to the same list. For example, [{..},{..}] fails
		// at element 0 and gives two rooms.
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray tempJA = jsonArray.getJSONArray(i);
				for (int j = 0; j < tempJA.length(); j++) {
					roomInfos.add(JSON.parseObject(tempJA.getString(j), RoomInfo.class));
				}
			}
		} catch (Exception e) {
			for (int i = 0; i < jsonArray.length(); i++) {
				roomInfos.add(JSON.parseObject(jsonArray.getString(i), RoomInfo.class));
			}
		}
		return roomInfos;
	}

	public static List<SizeInfoJsonBean> parseSizeInfos(String sizeInfosStr) throws JSONException {
		// fastjson returns null, not an empty list, for a null or empty string.
		return JSON.parseArray(sizeInfosStr, SizeInfoJsonBean.class);
	}
}
