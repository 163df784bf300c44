/*
 * Routes a click on its view to SelectInfoActivity.onBackPressed, so the button and the back key
 * take the same path.
 */
package com.miratix.deco.activity;

import android.view.View;

class SelectInfoBackClickListener implements View.OnClickListener {
    final SelectInfoActivity activity;

    SelectInfoBackClickListener(SelectInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
