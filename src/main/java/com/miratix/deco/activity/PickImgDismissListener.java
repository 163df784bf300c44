/*
 * Sets the PickImgActivity window's alpha back to 1.0 whenever the popup it listens to is
 * dismissed, so the page is fully opaque whatever alpha it had before.
 */
package com.miratix.deco.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PickImgDismissListener implements PopupWindow.OnDismissListener {
    final PickImgActivity activity;

    PickImgDismissListener(PickImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // 恢复窗口不透明
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }
}
