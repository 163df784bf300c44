/*
 * Volley success callback for replacing a favourite item. The server message is toasted on every
 * parsed reply; only on ret 0 does it store the reply's update info in prefs, return the replaced
 * item and its position to the caller with result code 5353, and finish the activity.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.utils.UiUtils;

import org.json.JSONException;

class FavorItemReplaceResponseListener implements com.android.volley.Response.Listener<String> {

    final ItemJsonBean item;
    final ShowMyFavorItemActivity activity;

    FavorItemReplaceResponseListener(ShowMyFavorItemActivity activity, ItemJsonBean item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onResponse(String response) {
        try {
            BaseJsonBean baseJsonBean = BaseResponseParser.parseBaseJsonBean(response);
            UiUtils.showToast(activity.getApplicationContext(), baseJsonBean.getMsg());
            if (baseJsonBean.getRet() == 0) {
                // each kind's list reads its own key: type 2 material, 3 funds, 4 furniture
                String kind = "3".equals(activity.type) ? "funds" : "4".equals(activity.type) ? "furniture" : "material";
                // Example: type "3" writes funds_update_info, while any type other than "3" or "4"
                // writes material_update_info; commit() writes synchronously, before the activity
                // finishes.
                activity.prefs.edit().putString(kind + "_update_info", baseJsonBean.getUpdateinfo()).commit();
                Intent intent = new Intent();
                intent.putExtra("position", activity.replacePosition);
                intent.putExtra("item", item);
                // The caller must match code 5353 and read the "position" and "item" extras; item
                // is the bean passed in at construction.
                activity.setResult(5353, intent);
                Toast.makeText(activity.getApplicationContext(), "替换成功", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } catch (JSONException e) {
            // On a parse failure only the log is written: the activity stays open and no result is
            // set.
            Log.e("ShowMyFavorItemActivity", e.getLocalizedMessage());
        }
    }
}
