/*
 * Handles third-party sign-in authorization for LoginActivity. Errors and cancellations show short
 * toasts on the activity's context, and onStart does nothing. A completed authorization starts a
 * profile fetch through umService, whose result goes to a new UserDataListener bound to the
 * activity.
 */
package com.miratix.deco.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class LoginShareAuthListener implements SocializeListeners.UMAuthListener {
    final LoginActivity activity;

    LoginShareAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA share_media) {
        Toast.makeText(activity.context, "授权错误", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {

        // The authorization bundle travels with the listener that is handed to umService.getPlatformInfo.
        LoginActivity.UserDataListener umDataListener = activity.new UserDataListener(bundle);
        // Passing share_media through ties the profile request to the platform that was just
        // authorized.
        activity.umService.getPlatformInfo(activity,share_media,umDataListener);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(activity.context, "授权取消", Toast.LENGTH_SHORT).show();

    }
}
