/*
 * Finishes MaterialActivity on click, doing the same as the back listener for a separate close
 * view.
 */
package com.miratix.deco.activity;

import android.view.View;

class MaterialCloseClickListener implements View.OnClickListener {
    final MaterialActivity activity;

    MaterialCloseClickListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
