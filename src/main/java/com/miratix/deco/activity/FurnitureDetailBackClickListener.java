/*
 * Finishes the owning FurnitureDetailActivity when its back view is clicked, which closes the
 * furniture detail screen.
 */
package com.miratix.deco.activity;

import android.view.View;

class FurnitureDetailBackClickListener implements View.OnClickListener {
    final FurnitureDetailActivity activity;

    FurnitureDetailBackClickListener(FurnitureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
