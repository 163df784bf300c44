/*
 * Parses a favourite-pictures response into a FavorPicJsonBean. A nonzero ret also stores msg; ret
 * 0 fills the picture list from data unless data is the empty array "[]".
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.FavorPicJsonBean;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorPicParser extends AbstractResponseParser {

    @Override
    public Object parse(String src) throws JSONException {
        return parseFavorPics(src);
    }

    public FavorPicJsonBean parseFavorPics(String src) throws JSONException {
        JSONObject jo = new JSONObject(src);
        FavorPicJsonBean fpjb = new FavorPicJsonBean();
        fpjb.setRet(jo.getInt("ret"));
        if (fpjb.getRet() != 0) {
            fpjb.setMsg(jo.getString("msg"));
            return fpjb;
        } else {
            // Only the exact text "[]" counts as empty; a missing data key throws JSONException.
            if (jo.getString("data") != null && !jo.getString("data").equals("[]")) {
                fpjb.setPiclist(JSON.parseArray(jo.getString("data"), FavorPic.class));
            }
            return fpjb;
        }
    }
}
