/*
 * Handles the body of a successful furniture-detail request. ItemListParser turns the text into a
 * bean, and a zero ret hands the parsed item list to the activity, which then builds its list. Any
 * other ret shows the server's msg as a toast, and unparseable JSON logs the error and closes the
 * screen.
 */
package com.miratix.deco.activity;

import android.util.Log;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.ItemListJsonBean;
import com.miratix.deco.parser.ItemListParser;
import com.miratix.deco.utils.ToastUtil;

import org.json.JSONException;

class FurnitureDetailResponseListener implements Response.Listener<String> {
    final FurnitureDetailActivity activity;

    FurnitureDetailResponseListener(FurnitureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            BaseJsonBean jsonBean = new ItemListParser().parseItemList(response);
            // The bean is cast to ItemListJsonBean only in the zero-ret branch, and itemList is
            // set before setupList is called.
            if (jsonBean.getRet() != 0) {
                ToastUtil.showToast(activity.getApplicationContext(), jsonBean.getMsg());
            } else {
                ItemListJsonBean itemListJsonBean = (ItemListJsonBean) jsonBean;
                activity.itemList = itemListJsonBean.getData();
                activity.setupList();
            }
        } catch (JSONException e) {
            Log.e("MaterialDetailActivity", e.getLocalizedMessage());
            ToastUtil.showToast(activity.getApplicationContext(), "程序异常");
            activity.finish();
        }

    }
}
