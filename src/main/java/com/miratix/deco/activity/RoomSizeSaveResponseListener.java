/*
 * Volley success callback for saving room sizes: the reply's message is toasted whatever its ret,
 * and the activity's whole rooms list is written to prefs as fastjson text under "roomsinfo". If
 * the reply does not parse, nothing is written and a fixed toast says the submit went through but
 * the reply could not be parsed.
 */
package com.miratix.deco.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class RoomSizeSaveResponseListener implements com.android.volley.Response.Listener<String> {
    final RoomSizeDetailActivity activity;

    RoomSizeSaveResponseListener(RoomSizeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        System.out.println(response);
        try {
            BaseJsonBean baseJsonBean = BaseResponseParser.parseBaseJsonBean(response);
            UiUtils.showShortToast(activity.getApplicationContext(), baseJsonBean.getMsg());
            // commit() writes synchronously, so the rooms are stored when the callback returns.
            activity.prefs.edit().putString("roomsinfo", JSON.toJSONString(activity.rooms)).commit();
        } catch (JSONException e) {
            Log.e("RoomSizeDetailActivity", e.getLocalizedMessage());
            UiUtils.showShortToast(activity.getApplicationContext(), "提交成功,json解析错误");
        }
    }
}
