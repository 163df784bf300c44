/*
 * Volley success callback for the funds request. It parses the body with a new FundsParser. A null
 * result shows a fixed toast, and a nonzero ret shows the server's msg. With ret 0 it fills the
 * fragment's total text, stores funds_type and attaches a fresh inner FundsAdapter. A
 * JSONException is only logged under the fragment's TAG, so each handled failure leaves the screen
 * as it was.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.jsonbean.FundsJsonBean;
import com.miratix.deco.parser.FundsParser;
import com.miratix.deco.utils.UiUtils;
import com.miratix.deco.utils.UiUtils2;

import org.json.JSONException;

class FundsResponseListener implements Response.Listener<String> {
    final ClassicsCaseFundsFragment fragment;

    FundsResponseListener(ClassicsCaseFundsFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onResponse(String response) {
        try {
            FundsParser fundsParser = new FundsParser();
            BaseJsonBean result = fundsParser.parseFunds(response);
            if (result == null) {
                Toast.makeText(fragment.getActivity(), "异常", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.getRet() != 0) {
                UiUtils.showToast(fragment.getActivity(), result.getMsg());
                return;
            }
            FundsJsonBean bean = (FundsJsonBean) result;
            // funds_cost arrives as a string and Double.valueOf parses it. A null or non-numeric
            // value throws an exception that the JSONException handler below does not catch.
            fragment.totalMoneyText.setText(UiUtils2.formatInteger(
                    Double.valueOf(bean.getFunds_cost()).doubleValue()));
            fragment.fundsItems = bean.getFunds_type();
            fragment.listView.setAdapter(fragment.new FundsAdapter());
        } catch (JSONException e) {
            Log.e(ClassicsCaseFundsFragment.TAG, e.getLocalizedMessage());
        }
    }
}
