/*
 * Parses a furniture detail response. ret 0 maps data to a FurnitureJsonBean; any other ret
 * returns the BaseJsonBean holding ret and msg.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FurnitureJsonBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FurnitureParser extends AbstractResponseParser {

    @Override
    public Object parse(String src) throws JSONException {
        return parseFurniture(src);
    }

    public BaseJsonBean parseFurniture(String src) throws JSONException {
        // src must be non-null, since parseBaseMap returns null for null input.
        Map<String, Object> re = super.parseBaseMap(src);
        BaseJsonBean qRes = (BaseJsonBean) re.get("bjb");
        if (qRes.ret == 0) {
            JSONObject jo = new JSONObject(re.get("result").toString());
            // As in FundsParser, ret and msg are not copied onto the returned bean.
            return JSON.parseObject(jo.getString("data"), FurnitureJsonBean.class);
        } else {
            return qRes;
        }

    }
}
