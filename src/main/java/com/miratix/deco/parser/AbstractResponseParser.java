/*
 * Base for response parsers. Each subclass implements parse, which NetTaskSuccessListener calls
 * with the raw body, and may reuse the two helpers here. Both helpers return null for a null body.
 * Otherwise they return a map holding one parsed part plus the raw body under "result", so callers
 * can re-parse the rest.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.UserInfo;
import com.miratix.deco.jsonbean.BaseJsonBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractResponseParser<T> {

    /**
     * Receives the response body; its result is handed to the listener's onSuccess.
     */
    public abstract T parse(String src) throws JSONException ;

    /**
     * Returns {"user": UserInfo or null, "result": src}. Invalid JSON throws JSONException.
     */
    public Map<String, Object> parseUserMap(String src) throws JSONException {
        if (src != null) {
            Map<String, Object> re = new HashMap<String, Object>();
            JSONObject jo = new JSONObject(src);
            JSONObject jsonRes = jo.optJSONObject("msg");
            UserInfo user = null;
            // user stays null when msg is no object (a failure's plain text), or when the server
            // sends null or an empty array for it.
            if (jsonRes != null && jsonRes.getString("user") != null && !"null".equals(jsonRes.getString("user")) && !"[]".equals(jsonRes.getString("user"))) {
                user = JSON.parseObject(jsonRes.getString("user"), UserInfo.class);
            }
            re.put("user", user);
            re.put("result", src);
            return re;
        }
        return null;
    }

    /**
     * Returns {"bjb": BaseJsonBean with ret and msg, "result": src}. A body lacking ret or msg
     * throws JSONException. getString coerces msg to text whatever its JSON type.
     */
    public Map<String, Object> parseBaseMap(String src) throws JSONException {
        if (src != null) {
            Map<String, Object> re = new HashMap<String, Object>();
            JSONObject jo = new JSONObject(src);
            BaseJsonBean qRes = new BaseJsonBean();
            qRes.ret = jo.getInt("ret");// 获取ret
            qRes.msg = jo.getString("msg");// 获取msg数据
            re.put("bjb", qRes);
            re.put("result", src);
            return re;
        }
        return null;
    }
}
