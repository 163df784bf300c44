/*
 * Finishes LoginActivity when its back view is clicked, closing the login screen without starting
 * a login.
 */
package com.miratix.deco.activity;

import android.view.View;

class LoginBackClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginBackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
