/*
 * Finishes MyCaseFragmentActivity when its back view is clicked, which closes that screen.
 */
package com.miratix.deco.activity;

import android.view.View;

class MyCaseBackClickListener implements View.OnClickListener {
    final MyCaseFragmentActivity activity;

    MyCaseBackClickListener(MyCaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
