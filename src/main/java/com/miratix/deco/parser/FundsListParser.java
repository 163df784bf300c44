/*
 * Extracts a response's data array as a list of Funds, without checking ret or msg.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.Funds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FundsListParser extends AbstractResponseParser {

    @Override
    public Object parse(String src) throws JSONException {
        return parseFundsList(src);
    }

    public List<Funds> parseFundsList(String src) throws JSONException {
        JSONObject jo = new JSONObject(src);
        List<Funds> temp = new ArrayList<Funds>();
        // A missing or non-array data makes getJSONArray throw JSONException.
        if (jo.getJSONArray("data") != null) {
            temp = JSON.parseArray(jo.getString("data"), Funds.class);
        }
        return temp;
    }
}
