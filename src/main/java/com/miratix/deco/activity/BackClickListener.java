/*
 * Routes a click on its view to the PlanningActivity's onBackPressed, exactly as a back key press
 * would.
 */
package com.miratix.deco.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PlanningActivity activity;

    BackClickListener(PlanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
