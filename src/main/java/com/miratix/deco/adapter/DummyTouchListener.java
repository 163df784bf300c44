/*
 * Because onTouch returns false, the view's own touch handling, such as click and long-click
 * detection, still runs.
 */
package com.miratix.deco.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that never consumes the event.
 */
public class DummyTouchListener implements View.OnTouchListener {
    float startX;
    float startY;
    float lastX;
    float lastY;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
