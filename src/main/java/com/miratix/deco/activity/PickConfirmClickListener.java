package com.miratix.deco.activity;

import android.content.Intent;
import android.view.View;

class PickConfirmClickListener implements View.OnClickListener {
    final PickImgActivity activity;

    PickConfirmClickListener(PickImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The selected paths, when there are any, go back under "piclist" with result code 10000,
        // which the caller must check for.
        Intent intent = new Intent();
        if (activity.imageAdapter != null && !activity.imageAdapter.getSelectedPaths().isEmpty()) {
            intent.putExtra("piclist", activity.imageAdapter.getSelectedPaths());
        }
        activity.setResult(10000, intent);
        activity.finish();
    }
}
