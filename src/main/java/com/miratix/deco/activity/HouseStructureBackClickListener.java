/*
 * Finishes HouseStructureActivity when its back view is clicked, so that screen closes and leaves
 * the back stack.
 */
package com.miratix.deco.activity;

import android.view.View;

class HouseStructureBackClickListener implements View.OnClickListener {
    final HouseStructureActivity activity;

    HouseStructureBackClickListener(HouseStructureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
