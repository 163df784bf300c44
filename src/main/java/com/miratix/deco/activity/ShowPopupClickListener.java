/*
 * Opens the folder picker popup of PickImgActivity just below its bottom bar with the
 * anim_popup_dir animation, and dims the activity window behind it.
 */
package com.miratix.deco.activity;

import android.view.View;
import android.view.WindowManager;

import com.miratix.deco.R;

class ShowPopupClickListener implements View.OnClickListener {
    final PickImgActivity activity;

    ShowPopupClickListener(PickImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dirPopup.setAnimationStyle(R.style.anim_popup_dir);
        activity.dirPopup.showAsDropDown(activity.bottomBar, 0, 0);

        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // Alpha 0.3 makes the window 30% opaque; the value stays in the window attributes until
        // something sets alpha again.
        lp.alpha = .3f;
        activity.getWindow().setAttributes(lp);
    }
}
