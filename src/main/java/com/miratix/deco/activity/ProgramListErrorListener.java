package com.miratix.deco.activity;

import com.android.volley.VolleyError;

/**
 * This is the Volley error callback for the program list. No message is shown.
 */
class ProgramListErrorListener implements com.android.volley.Response.ErrorListener {

    final ProgramListActivity activity;

    ProgramListErrorListener(ProgramListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
