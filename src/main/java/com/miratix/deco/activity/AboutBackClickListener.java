/*
 * Finishes the owning AboutActivity when its back view is clicked, so the About screen closes.
 */
package com.miratix.deco.activity;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutBackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
