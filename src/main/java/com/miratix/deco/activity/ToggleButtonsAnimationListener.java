/*
 * Locks the step buttons of SelectInfoActivity while a page animation runs: next and previous are
 * disabled when it starts and enabled again when it ends, so no second step can begin
 * mid-animation.
 */
package com.miratix.deco.activity;

import android.view.animation.Animation;

class ToggleButtonsAnimationListener implements Animation.AnimationListener {
    final SelectInfoActivity activity;

    ToggleButtonsAnimationListener(SelectInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.nextButton.setEnabled(false);
        activity.prevButton.setEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.nextButton.setEnabled(true);
        activity.prevButton.setEnabled(true);
    }
}
