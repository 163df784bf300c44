/*
 * Volley success callback for the favourite item list: ItemListParser turns the reply into a bean,
 * a non-zero ret shows the server message, and ret 0 puts the bean's data into the activity's
 * itemList before refreshList redraws it.
 */
package com.miratix.deco.activity;

import android.util.Log;

import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.ItemListJsonBean;
import com.miratix.deco.parser.ItemListParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class FavorItemListListener implements com.android.volley.Response.Listener<String> {

    final ShowMyFavorItemActivity activity;

    FavorItemListListener(ShowMyFavorItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            BaseJsonBean baseJsonBean = new ItemListParser().parseItemList(response);
            if (baseJsonBean.getRet() != 0) {
                UiUtils.showToast(activity.getApplicationContext(), baseJsonBean.getMsg());
            } else {
                // The cast relies on the parser giving an ItemListJsonBean whenever ret is 0; the
                // error branch uses only the base fields.
                ItemListJsonBean itemListJsonBean = (ItemListJsonBean) baseJsonBean;
                activity.itemList = itemListJsonBean.getData();
                activity.refreshList();
            }
        } catch (JSONException e) {
            Log.e("ShowMyFavorItemActivity", e.getLocalizedMessage());
            UiUtils.showToast(activity.getApplicationContext(), "程序异常");
            // Logging, toasting and then finishing means a reply that does not parse closes the
            // screen.
            activity.finish();
        }
    }
}
