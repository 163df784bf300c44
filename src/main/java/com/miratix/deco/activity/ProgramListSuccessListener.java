/*
 * IndexParser reads the reply, and on ret 0 the activity's listView gets a new ClassicsLVAdapter
 * that shares the activity's imageLoader and imageOptions.
 */
package com.miratix.deco.activity;

import android.view.View;

import com.miratix.deco.adapter.ClassicsLVAdapter;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.IndexJsonBean;
import com.miratix.deco.parser.IndexParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

/**
 * This is the Volley success callback for the program list: the style's programs fill the list, and
 * a ret != 0 answer shows its message.
 */
class ProgramListSuccessListener implements com.android.volley.Response.Listener<String> {

    final ProgramListActivity activity;

    ProgramListSuccessListener(ProgramListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Hiding the loading overlay first means it goes on every outcome: success, ret != 0 and a
        // parse failure.
        activity.loadingLayout.setVisibility(View.GONE);
        try {
            BaseJsonBean bean = new IndexParser().parseIndex(response);
            if (bean.getRet() != 0) {
                UiUtils.showToast(activity, bean.getMsg());
                return;
            }
            // The cast relies on the parser returning an IndexJsonBean when ret is 0.
            IndexJsonBean index = (IndexJsonBean) bean;
            // A null program list keeps whatever adapter the list already has.
            if (index.getProgramlist() != null) {
                activity.listView.setAdapter(new ClassicsLVAdapter(activity, index.getProgramlist(),
                        activity.imageLoader, activity.imageOptions));
            }
        } catch (JSONException e) {
            UiUtils.showToast(activity, "json解析异常");
        }
    }
}
