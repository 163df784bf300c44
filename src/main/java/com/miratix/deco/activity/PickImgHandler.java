/*
 * Reacts to any message, whatever its what or data, by dismissing the activity's loading dialog,
 * refreshing the image grid and showing the dir popup, in that order.
 */
package com.miratix.deco.activity;

import android.os.Handler;
import android.os.Message;

class PickImgHandler extends Handler {
    final PickImgActivity activity;

    PickImgHandler(PickImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadingDialog.dismiss();
        activity.refreshGrid();
        activity.showDirPopup();
    }
}
