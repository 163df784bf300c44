/*
 * Opens SelectInfoActivity from the login screen without finishing LoginActivity, so pressing back
 * on the new screen returns to login.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.view.View;

class LoginSelectInfoClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSelectInfoClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, SelectInfoActivity.class));
    }
}
