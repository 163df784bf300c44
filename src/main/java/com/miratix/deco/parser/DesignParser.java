/*
 * Parses a design response. parseBaseMap reads ret and msg. On ret 0 the data object becomes a
 * DesignJsonBean that also receives ret and msg; any other ret returns the plain BaseJsonBean.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.DesignJsonBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignParser extends AbstractResponseParser {

    @Override
    public Object parse(String src) throws JSONException {
        return parseDesign(src);
    }

    public BaseJsonBean parseDesign(String src) throws JSONException {
        // src must be non-null, since parseBaseMap returns null for null input.
        Map<String, Object> re = super.parseBaseMap(src);
        BaseJsonBean qRes = (BaseJsonBean) re.get("bjb");
        if (qRes.ret == 0) {
            // Re-parses the raw body kept under "result" to reach data.
            JSONObject jo = new JSONObject(re.get("result").toString());
            DesignJsonBean djb = JSON.parseObject(jo.getJSONObject("data").toString(), DesignJsonBean.class);
            // Copying ret and msg lets callers check both branches' results the same way.
            djb.ret = qRes.ret;
            djb.msg = qRes.msg;
            return djb;
        } else {
            return qRes;
        }
    }
}
