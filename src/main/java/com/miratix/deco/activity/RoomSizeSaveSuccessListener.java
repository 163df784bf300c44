/*
 * Volley success callback for a room size save: the parsed reply's message is toasted regardless
 * of ret, then the full rooms list is serialised with fastjson into prefs under "roomsinfo". A
 * parse failure skips the write, logs the error and shows a fixed toast.
 */
package com.miratix.deco.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class RoomSizeSaveSuccessListener implements com.android.volley.Response.Listener<String> {
    final RoomSizeDetailActivity activity;

    RoomSizeSaveSuccessListener(RoomSizeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            BaseJsonBean baseJsonBean = BaseResponseParser.parseBaseJsonBean(response);
            UiUtils.showShortToast(activity.getApplicationContext(), baseJsonBean.getMsg());
            activity.prefs.edit().putString("roomsinfo", JSON.toJSONString(activity.rooms)).commit();
        } catch (JSONException e) {
            Log.e("RoomSizeDetailActivity", e.getLocalizedMessage());
            UiUtils.showShortToast(activity.getApplicationContext(), "提交成功,json解析错误");
        }
    }
}
