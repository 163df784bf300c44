/*
 * Builds a MaterialCgi from a material-library response, using the user and result string that
 * parseUserMap supplies. A non-zero ret stops once the user and ret are set. Otherwise the msg
 * object gives the post flag, the category map, one material entry per picture group with that
 * group's pictures, and an optional program passed to ProgramParser.parseNullableProgram. A null
 * map from parseUserMap gives a null result.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.MatInfo;
import com.miratix.deco.bean.MaterialCgi;
import com.miratix.deco.bean.Pics;
import com.miratix.deco.bean.Program;
import com.miratix.deco.bean.UserInfo;
import com.miratix.deco.utils.JsonMapParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 材料library信息解析器
 * 
 */
public class MaterialCgiParser extends AbstractResponseParser {

	@Override
	public Object parse(String jsonStr) throws JSONException {
		return parseMaterialCgi(jsonStr);
	}

	public MaterialCgi parseMaterialCgi(String jsonStr) throws JSONException {
		MaterialCgi mcgi = null;
		Map<String, Object> maps = super.parseUserMap(jsonStr);
		if (maps != null) {
			mcgi = new MaterialCgi();
			mcgi.setUserinfo((UserInfo) maps.get("user"));

			// result is parsed again from its string form so that org.json can read ret and msg.
			JSONObject jsonObject = new JSONObject(String.valueOf((maps.get("result"))));

			mcgi.setRet(jsonObject.getInt("ret"));
			if (mcgi.getRet() != 0) {
				return mcgi;
			}

			jsonObject = jsonObject.getJSONObject("msg");
			mcgi.setAllowPost(jsonObject.getInt("allowPost"));
			// matCate is turned into a map by JsonMapParser in MODE_INVERTED_KEY mode, the same
			// mode ProgramParser uses for room_sum.
			mcgi.setMatCate(JsonMapParser.parseJsonMap(jsonObject.getString("matCate"), JsonMapParser.MODE_INVERTED_KEY));

			JSONObject tempJO = jsonObject.getJSONObject("matInfo");
			// pics is removed from matInfo, so tempJO is left with only its numbered entries. pics
			// element i is paired with key i+1; for example, two groups read the keys "1" and "2".
			JSONArray piJA = (JSONArray) tempJO.remove("pics");
			ArrayList<MatInfo> matInfos = new ArrayList<MatInfo>();
			for (int i = 0; i < piJA.length(); i++) {
				JSONArray tempJA = piJA.getJSONObject(i).getJSONArray("pics");
				MatInfo mi = JSON.parseObject(tempJO.getString(String.valueOf(i + 1)), MatInfo.class);
				List<Pics> picsList = new ArrayList<Pics>();
				for (int j = 0; j < tempJA.length(); j++) {
					Pics pics = JSON.parseObject(tempJA.getJSONObject(j).toString(), Pics.class);
					// Each picture in group i gets that group's cateid, so it can be matched to
					// its category after the groups are flattened into lists.
					pics.setCateid(piJA.getJSONObject(i).getInt("cateid"));
					picsList.add(pics);
				}
				mi.setPics(picsList);
				matInfos.add(mi);
			}
			mcgi.setMatInfo(matInfos);
			// optJSONObject gives null when program is absent or is not an object, and the program
			// then stays unset.
			JSONObject program = jsonObject.optJSONObject("program");
			if (program != null) {
				Program p = ProgramParser.parseNullableProgram(jsonObject.getJSONObject("program"));
				mcgi.setProgram(p);
			}
		}
		return mcgi;
	}
}
