/*
 * Parses a furniture page response into a FurnitureCgi. parseUserMap provides the optional user,
 * then ret is read. On ret 0, each msg.furnInfo entry becomes a FurnInfo tagged with its key. The
 * program, post permission, current categories, pid, own and scene are also copied. A missing
 * required field throws JSONException.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.FurnInfo;
import com.miratix.deco.bean.FurnitureCgi;
import com.miratix.deco.bean.UserInfo;
import com.miratix.deco.utils.JsonMapParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FurnitureCgiParser extends AbstractResponseParser {

    @Override
    public Object parse(String src) throws JSONException {
        return parseFurnitureCgi(src);
    }

    public FurnitureCgi parseFurnitureCgi(String src) throws JSONException {
        FurnitureCgi furnCgi = null;
        Map<String, Object> re = super.parseUserMap(src);
        // Tests src rather than re; both are null together, since parseUserMap returns null only
        // for a null body.
        if (src != null) {
            furnCgi = new FurnitureCgi();
            furnCgi.setUserinfo((UserInfo) re.get("user"));
            String result = String.valueOf(re.get("result"));
            JSONObject jo = new JSONObject(result);
            furnCgi.setRet(jo.getInt("ret"));
            if (furnCgi.getRet() == 0) {
                JSONObject msg = jo.getJSONObject("msg");
                ArrayList<FurnInfo> list = new ArrayList<FurnInfo>();
                JSONObject tempObj = msg.getJSONObject("furnInfo");
                // furnInfo is an object of items keyed by category id; each value keeps its key as
                // its id (the detail screen asks for a category's items by that id).
                Iterator<String> it = tempObj.keys();
                // List order follows the JSONObject's key iteration order.
                while (it.hasNext()) {
                    String key = String.valueOf(it.next());
                    FurnInfo info = JSON.parseObject(tempObj.getString(key), FurnInfo.class);
                    info.setId(key);
                    list.add(info);
                }
                furnCgi.setFurnInfo(list);
                // The program goes through ProgramParser.parseNullableProgram, the same path
                // FundsCgiParser uses.
                furnCgi.setProgram(ProgramParser.parseNullableProgram(msg.getJSONObject("program")));
                furnCgi.setAllowPost(msg.getInt("allowPost"));
                furnCgi.setCurnCate(JsonMapParser.parseJsonMap(msg.getString("curnCate"), JsonMapParser.MODE_INVERTED_KEY));
                furnCgi.setPid(msg.getInt("pid"));
                furnCgi.setOwn(msg.getInt("own"));
                furnCgi.setScene(msg.getInt("scene"));
            }
        }
        return furnCgi;
    }
}
