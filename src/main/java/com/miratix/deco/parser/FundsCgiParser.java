/*
 * Parses a funds page response into a FundsCgi. parseUserMap supplies the optional user, then ret
 * is read. On ret 0 the msg object provides pid, own, scene, the program via ProgramParser and the
 * funds list. A null body returns null.
 */
package com.miratix.deco.parser;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.Funds;
import com.miratix.deco.bean.FundsCgi;
import com.miratix.deco.bean.UserInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FundsCgiParser extends AbstractResponseParser {

    @Override
    public Object parse(String src) throws JSONException {
        return parseFundsCgi(src);
    }

    public FundsCgi parseFundsCgi(String src) throws JSONException {
        FundsCgi fundsCgi = null;
        Map<String, Object> re = super.parseUserMap(src);
        // re is null only for a null body, which leaves the result null.
        if (re != null) {
            fundsCgi = new FundsCgi();
            fundsCgi.setUserinfo((UserInfo) re.get("user"));
            String result = String.valueOf(re.get("result"));
            JSONObject jo = new JSONObject(result);
            fundsCgi.setRet(jo.getInt("ret"));
            if (fundsCgi.getRet() == 0) {
                // On success msg must be an object; parseUserMap already treated a non-object msg
                // as having no user.
                JSONObject msg = jo.getJSONObject("msg");
                fundsCgi.setPid(msg.getInt("pid"));
                fundsCgi.setOwn(msg.getInt("own"));
                fundsCgi.setScene(msg.getInt("scene"));
                fundsCgi.setProgram(ProgramParser.parseNullableProgram(msg.getJSONObject("program")));
                // A funds value of "false" means no entries and leaves the list unset; any other
                // value is parsed as an array of Funds.
                if (!msg.getString("funds").equals("false") && msg.getString("funds") != null) {
                    fundsCgi.setFunds(JSON.parseArray(msg.getString("funds"), Funds.class));
                }
            }
        }
        return fundsCgi;
    }


}
