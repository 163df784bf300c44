/*
 * Volley success callback for the favourite picture list. FavorPicParser builds a
 * FavorPicJsonBean; ret 0 hands its picture list to the activity and builds the pager, any other
 * ret toasts the server message, and a null bean toasts a fixed error.
 */
package com.miratix.deco.activity;

import android.util.Log;
import android.widget.Toast;

import com.miratix.deco.jsonbean.FavorPicJsonBean;
import com.miratix.deco.parser.FavorPicParser;

import org.json.JSONException;

class FavorPicListListener implements com.android.volley.Response.Listener<String> {

    final ShowMyfavorPicActivity activity;

    FavorPicListListener(ShowMyfavorPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            FavorPicJsonBean favorPicJsonBean = new FavorPicParser().parseFavorPics(response);
            // A null bean stops here, before getRet() is read, so photoSimples and the pager stay
            // as they were.
            if (favorPicJsonBean == null) {
                Toast.makeText(activity.getApplicationContext(), "异常", Toast.LENGTH_SHORT).show();
                return;
            }
            if (favorPicJsonBean.getRet() == 0) {
                // photoSimples must be set before initViewPager, because the page indicator also
                // reads its size.
                activity.photoSimples = favorPicJsonBean.getPiclist();
                activity.initViewPager();
            } else {
                Toast.makeText(activity.getApplicationContext(), favorPicJsonBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A parse failure leaves photoSimples unchanged and shows a JSON error toast.
            Log.e("ShowMyfavorPicActivity", e.getLocalizedMessage());
            Toast.makeText(activity.getApplicationContext(), "json解析异常", Toast.LENGTH_SHORT).show();
        }
    }
}
