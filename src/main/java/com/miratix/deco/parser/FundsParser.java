/*
 * Parses a funds detail response. With ret 0 the data field is mapped straight to a FundsJsonBean;
 * otherwise the BaseJsonBean with ret and msg is returned.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FundsJsonBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FundsParser extends AbstractResponseParser {

    @Override
    public Object parse(String src) throws JSONException {
        return parseFunds(src);
    }

    public BaseJsonBean parseFunds(String src) throws JSONException {
        Map<String, Object> re = super.parseBaseMap(src);
        BaseJsonBean qRes = (BaseJsonBean) re.get("bjb");
        if (qRes.ret == 0) {
            JSONObject jo = new JSONObject(re.get("result").toString());
            // Unlike DesignParser, this copies no ret or msg onto the bean, so they keep whatever
            // data itself holds.
            return JSON.parseObject(jo.getString("data"), FundsJsonBean.class);
        } else {
            return qRes;
        }
    }
}
