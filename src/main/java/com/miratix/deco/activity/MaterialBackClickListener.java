/*
 * Finishes MaterialActivity when its back view is clicked, which closes the material screen.
 */
package com.miratix.deco.activity;

import android.view.View;

class MaterialBackClickListener implements View.OnClickListener {
    final MaterialActivity activity;

    MaterialBackClickListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
