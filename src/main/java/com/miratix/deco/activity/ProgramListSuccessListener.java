package com.miratix.deco.activity;

/**
 * This is the Volley success callback for the program list. It leaves the activity unchanged.
 */
class ProgramListSuccessListener implements com.android.volley.Response.Listener<String> {

    final ProgramListActivity activity;

    ProgramListSuccessListener(ProgramListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
    }
}
