/*
 * Builds the home screen model from the index response. After parseBaseMap reads ret, a ret of 0
 * reads the data object into an IndexJsonBean. The bean takes the user info, the optional ad
 * block, the optional style list and the program list, each skipped when empty. Any other ret
 * returns the plain BaseJsonBean.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.AdData;
import com.miratix.deco.jsonbean.AdList;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.IndexJsonBean;
import com.miratix.deco.jsonbean.ProgramJsonBean;
import com.miratix.deco.jsonbean.StyleJsonBean;
import com.miratix.deco.jsonbean.User;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexParser extends AbstractResponseParser {

    @Override
    public Object parse(String src) throws JSONException {
        return parseIndex(src);
    }


    public BaseJsonBean parseIndex(String src) throws JSONException {
        Map<String, Object> re = super.parseBaseMap(src);
        BaseJsonBean qRes = (BaseJsonBean) re.get("bjb");
        if (qRes.getRet() == 0) {
            JSONObject jo = new JSONObject(src);
            JSONObject jsonRes = jo.getJSONObject("data");

            // userinfo is required: getString throws if it is absent, while "" or "[]" means no
            // user and leaves userinfo unset.
            String userstr = jsonRes.getString("userinfo");

            IndexJsonBean ijb = new IndexJsonBean();


            if (userstr != null && !userstr.equals("") && !userstr.equals("[]")) {
                User user = JSON.parseObject(userstr, User.class);
                ijb.setUserinfo(user);
            }


            // ads_index is optional, and ad_list is parsed only when ad_nums is above 0; for
            // example, ad_nums 0 gives an AdList with no list.
            if (jsonRes.has("ads_index")) {
                AdList al = new AdList();
                al.setAd_nums(jsonRes.getJSONObject("ads_index").getInt("ad_nums"));
                if (al.getAd_nums() > 0) {
                    al.setAd_list(JSON.parseArray(jsonRes.getJSONObject("ads_index").getString("ad_list"), AdData.class));
                }
                ijb.setAds_index(al);
            }

            // Starting from "" sends a missing stylelist into the same skip as an empty one.
            String stylelistStr = "";
            if (jsonRes.has("stylelist")) {
                stylelistStr = jsonRes.getString("stylelist");
            }

            if (stylelistStr != null && !stylelistStr.equals("") && !stylelistStr.equals("[]")) {
                ijb.setStylelist(JSON.parseArray(stylelistStr, StyleJsonBean.class));
            }


            // programlist, unlike stylelist, is required: getString throws JSONException when it
            // is absent.
            String programlistStr = jsonRes.getString("programlist");
            if (programlistStr != null && !programlistStr.equals("") && !programlistStr.equals("[]")) {
                ijb.setProgramlist(JSON.parseArray(programlistStr, ProgramJsonBean.class));
            }

            // The returned IndexJsonBean does not receive ret or msg from qRes.
            return ijb;

        } else {
            return qRes;
        }
    }
}
