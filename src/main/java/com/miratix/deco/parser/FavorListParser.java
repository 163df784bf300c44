/*
 * Turns a favourites-list response into either a BaseJsonBean with ret and msg when ret is
 * nonzero, or a FavorList when ret is 0.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FavorCaseBean;
import com.miratix.deco.jsonbean.FavorList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorListParser extends AbstractResponseParser {

    @Override
    public Object parse(String src) throws JSONException {
        return parseFavorList(src);
    }

    public BaseJsonBean parseFavorList(String src) throws JSONException {
        JSONObject jo = new JSONObject(src);
        BaseJsonBean bjb = new BaseJsonBean();
        bjb.ret = jo.getInt("ret");
        // msg is read only on failure, so a successful body may omit it.
        if (bjb.ret != 0) {
            bjb.msg = jo.getString("msg");
            return bjb;
        } else {
            FavorList fl = new FavorList();
            // A missing data key throws JSONException, and the exact text "[]" leaves the list
            // unset. Any other value is parsed by fastjson, and the cast expects its list to be an
            // ArrayList.
            if (jo.getString("data") != null && !jo.getString("data").equals("[]")) {
                fl.setList((ArrayList<FavorCaseBean>) JSON.parseArray(jo.getString("data"), FavorCaseBean.class));
            }
            return fl;
        }
    }
}
