/*
 * Finishes the owning FundsDetailActivity when its back view is clicked, which closes the funds
 * detail screen.
 */
package com.miratix.deco.activity;

import android.view.View;

class FundsDetailBackClickListener implements View.OnClickListener {
    final FundsDetailActivity activity;

    FundsDetailBackClickListener(FundsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
