/*
 * Shows the outcome of an update check on the AboutActivity. Depending on the status, it either
 * reveals the activity's tvNoUpdate label with a version text or shows a short toast.
 */
package com.miratix.deco.activity;

import android.view.View;
import android.widget.Toast;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AboutUpdateListener implements UmengUpdateListener {
    final AboutActivity activity;

    AboutUpdateListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
        // Only statuses 0 to 3 are handled. Any other value leaves the screen as it is, and this
        // listener makes the label visible but never hides it again.
        switch (updateStatus) {
            case 0:
                activity.tvNoUpdate.setVisibility(View.VISIBLE);
                activity.tvNoUpdate.setText(updateResponse.version);
                break;
            case 1:
                activity.tvNoUpdate.setVisibility(View.VISIBLE);
                activity.tvNoUpdate.setText("最新版本");
                break;
            case 2:
                Toast.makeText(activity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, "超时", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
