/*
 * Finishes MyFavorActivity when its back view is clicked, which closes that screen.
 */
package com.miratix.deco.activity;

import android.view.View;

class MyFavorBackClickListener implements View.OnClickListener {
    final MyFavorActivity activity;

    MyFavorBackClickListener(MyFavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
