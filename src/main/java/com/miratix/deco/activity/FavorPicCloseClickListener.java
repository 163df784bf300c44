/*
 * A click on the attached view finishes ShowMyfavorPicActivity, closing the favourite picture
 * screen.
 */
package com.miratix.deco.activity;

import android.view.View;

class FavorPicCloseClickListener implements View.OnClickListener {

    final ShowMyfavorPicActivity activity;

    FavorPicCloseClickListener(ShowMyfavorPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
