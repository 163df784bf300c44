/*
 * Finishes HouseFunctionActivity when its back view is clicked, so that screen closes and leaves
 * the back stack.
 */
package com.miratix.deco.activity;

import android.view.View;

class HouseFunctionBackClickListener implements View.OnClickListener {
    final HouseFunctionActivity activity;

    HouseFunctionBackClickListener(HouseFunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
