/*
 * Resizes a list item's image to the full screen width and 68% of that width in height, and does
 * so once, after the image's first layout pass.
 */
package com.miratix.deco.adapter;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ClassicsGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ClassicsLVAdapter adapter;
    final ClassicsLVAdapter.ItemViewHolder holder;

    ClassicsGlobalLayoutListener(ClassicsLVAdapter adapterArg, ClassicsLVAdapter.ItemViewHolder holderArg) {
        this.adapter = adapterArg;
        this.holder = holderArg;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so it does not fire again on the layout pass that
        // setLayoutParams triggers.
        holder.image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        int screenWidth = adapter.activity.getWindowManager().getDefaultDisplay().getWidth();
        params.width = screenWidth;
        // This is integer math: a 1080-pixel-wide screen gives 1080 * 68 / 100 = 734, with 734.4
        // truncated.
        params.height = screenWidth * 68 / 100;
        holder.image.setLayoutParams(params);
    }
}
