/*
 * Volley success callback for adding a room size: the id returned by the server becomes the sid of
 * the newest size in the selected room group, and the rooms list is saved to prefs under
 * "roomsinfo". The newest size is taken to be at index roomSizeCount - 1, so roomSizeCount must
 * already count the new entry; e.g. a third size gives count 3 and index 2.
 */
package com.miratix.deco.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.SizeTplJsonBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class SizeTplIdUpdateListener implements com.android.volley.Response.Listener<String> {
    final RoomSizeDetailActivity activity;

    SizeTplIdUpdateListener(RoomSizeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            BaseJsonBean baseJsonBean = BaseResponseParser.parseBaseJsonBean(response);
            SizeTplJsonBean sizeTplJsonBean = activity.rooms.get(activity.selectedGroup).
                    getSize_tpl().get(activity.roomSizeCount - 1);
            sizeTplJsonBean.setSid(baseJsonBean.getId());
            // set writes back the same object get returned, so the list holds the bean with its
            // new sid; the message is toasted whatever ret is.
            activity.rooms.get(activity.selectedGroup).
                    getSize_tpl().set(activity.roomSizeCount - 1, sizeTplJsonBean);
            UiUtils.showShortToast(activity.getApplicationContext(), baseJsonBean.getMsg());
            activity.prefs.edit().putString("roomsinfo", JSON.toJSONString(activity.rooms)).commit();
        } catch (JSONException e) {
            Log.e("RoomSizeDetailActivity", e.getLocalizedMessage());
            // On a parse failure no sid is set and nothing is saved; only the log and this toast
            // record it.
            UiUtils.showShortToast(activity.getApplicationContext(), "提交成功,json解析错误");
        }
    }
}
