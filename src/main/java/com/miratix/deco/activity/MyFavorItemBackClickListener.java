/*
 * Finishes MyFavorItemActivity when its back view is clicked, which closes that screen.
 */
package com.miratix.deco.activity;

import android.view.View;

class MyFavorItemBackClickListener implements View.OnClickListener {
    final MyFavorItemActivity activity;

    MyFavorItemBackClickListener(MyFavorItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
