/*
 * Validates the login form and starts a login. An empty username or password stops with a toast.
 * Otherwise the password gets the key string resource appended, is hashed with Md5Util and is
 * passed with the username to a new LoginTask.
 */
package com.miratix.deco.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.miratix.deco.R;
import com.miratix.deco.utils.Md5Util;

class LoginSubmitClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String username = activity.usernameInput.getText().toString();
        if (TextUtils.equals(username, "")) {
            Toast.makeText(activity.context, activity.getString(R.string.common_msg_username_null), Toast.LENGTH_SHORT).show();
            return;
        }

        String password = activity.passwordInput.getText().toString();
        if(TextUtils.equals(password,"")) {
            Toast.makeText(activity.context,activity.getString(R.string.common_msg_userpwd_null),Toast.LENGTH_SHORT).show();
            return;
        }
        String key = activity.getString(R.string.key);
        // Only exactly empty text is rejected above, so a password of spaces is hashed too.
        // LoginTask receives the hash, not the typed text.
        password = Md5Util.md5(password.concat(key).getBytes());
        activity.new LoginTask().execute(username,password);
    }
}
