/*
 * Finishes MyFaovrItemFragmentActivity when its back view is clicked, which closes that screen and
 * leaves the back stack.
 */
package com.miratix.deco.activity;

import android.view.View;

class MyFavorItemFragmentBackClickListener implements View.OnClickListener {
    final MyFaovrItemFragmentActivity activity;

    MyFavorItemFragmentBackClickListener(MyFaovrItemFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
