/*
 * Volley success callback for the furniture request. It parses the body with a new
 * FurnitureParser. A null result shows a fixed toast, and a nonzero ret shows the server's msg.
 * With ret 0 it sets the fragment's total text, stores furniture_type and attaches a fresh inner
 * FurnitureAdapter to furnitureList. A JSONException is only logged under the fragment's TAG, so
 * each handled failure leaves the screen unchanged.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FurnitureJsonBean;
import com.miratix.deco.parser.FurnitureParser;
import com.miratix.deco.utils.UiUtils;
import com.miratix.deco.utils.UiUtils2;

import org.json.JSONException;

class FurnitureResponseListener implements Response.Listener<String> {
    final ClassicsCaseFurnitureFragment fragment;

    FurnitureResponseListener(ClassicsCaseFurnitureFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onResponse(String response) {
        try {
            FurnitureParser furnitureParser = new FurnitureParser();
            BaseJsonBean result = furnitureParser.parseFurniture(response);
            if (result == null) {
                Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.getRet() != 0) {
                UiUtils.showToast(fragment.getActivity(), result.getMsg());
                return;
            }
            FurnitureJsonBean bean = (FurnitureJsonBean) result;
            // furniture_cost is a string parsed by Double.valueOf, so a null or non-numeric value
            // throws an exception that escapes the JSONException handler. The arguments are
            // evaluated before setText, so the text is never half-updated.
            fragment.totalMoneyView.setText(UiUtils2.formatInteger(
                    Double.valueOf(bean.getFurniture_cost()).doubleValue()));
            fragment.furnitureItems = bean.getFurniture_type();
            fragment.furnitureList.setAdapter(fragment.new FurnitureAdapter());
        } catch (JSONException e) {
            Log.e(ClassicsCaseFurnitureFragment.TAG, e.getLocalizedMessage());
        }
    }
}
