/*
 * Volley success callback for the material request. It parses the body with a new MaterialParser.
 * A null result shows a fixed toast, and a nonzero ret shows the server's msg. With ret 0 it sets
 * the fragment's total text, stores material_type and attaches a fresh inner MaterialAdapter to
 * materialList. A JSONException is only logged under the fragment's TAG, so each handled failure
 * leaves the screen unchanged.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.MaterialJsonBean;
import com.miratix.deco.parser.MaterialParser;
import com.miratix.deco.utils.UiUtils;
import com.miratix.deco.utils.UiUtils2;

import org.json.JSONException;

class MaterialResponseListener implements Response.Listener<String> {
    final ClassicsCaseMaterialFragment fragment;

    MaterialResponseListener(ClassicsCaseMaterialFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onResponse(String response) {
        try {
            MaterialParser materialParser = new MaterialParser();
            BaseJsonBean result = materialParser.parseMaterial(response);
            if (result == null) {
                Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.getRet() != 0) {
                UiUtils.showToast(fragment.getActivity(), result.getMsg());
                return;
            }
            MaterialJsonBean bean = (MaterialJsonBean) result;
            // material_cost is a string parsed by Double.valueOf, so a null or non-numeric value
            // throws an exception that the JSONException handler does not catch. It throws before
            // setText runs, so the old total stays.
            fragment.totalMoneyView.setText(UiUtils2.formatInteger(
                    Double.valueOf(bean.getMaterial_cost()).doubleValue()));
            fragment.materialItems = bean.getMaterial_type();
            fragment.materialList.setAdapter(fragment.new MaterialAdapter());
        } catch (JSONException e) {
            Log.e(ClassicsCaseMaterialFragment.TAG, e.getLocalizedMessage());
        }
    }
}
