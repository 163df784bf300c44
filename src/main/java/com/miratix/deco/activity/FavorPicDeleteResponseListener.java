/*
 * Volley success callback for the favourite picture request, parsed with fastjson into a BaseBean.
 * A null bean shows a fixed connection-timeout message, a non-zero ret shows the server message,
 * and ret 0 passes the bean's id to returnPicResult.
 */
package com.miratix.deco.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miratix.deco.bean.BaseBean;

class FavorPicDeleteResponseListener implements com.android.volley.Response.Listener<String> {

    final ShowMyfavorPicActivity activity;

    FavorPicDeleteResponseListener(ShowMyfavorPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        BaseBean base = JSON.parseObject(response, BaseBean.class);
        if (base == null || base.getRet() != 0) {
            Toast.makeText(activity.getApplicationContext(), base == null ? "连接超时，数据提交失败！" : base.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            activity.returnPicResult(base.id);
        }
    }
}
