/*
 * Finishes the owning MaterialDetailActivity when its back view is clicked, which closes the
 * material detail screen.
 */
package com.miratix.deco.activity;

import android.view.View;

class MaterialDetailBackClickListener implements View.OnClickListener {
    final MaterialDetailActivity activity;

    MaterialDetailBackClickListener(MaterialDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
