/*
 * A click on the attached view finishes the ShowMyFavorItemActivity, closing the favourite-items
 * screen; this listener sets no result itself.
 */
package com.miratix.deco.activity;

import android.view.View;

class FavorItemCloseClickListener implements View.OnClickListener {

    final ShowMyFavorItemActivity activity;

    FavorItemCloseClickListener(ShowMyFavorItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
