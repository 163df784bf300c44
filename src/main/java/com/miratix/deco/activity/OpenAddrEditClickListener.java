/*
 * Opens UpdateAddrActivity to edit the address, passing the activity's current province, city and
 * county, with county sent under the "district" key. Request code 9999 is what
 * SelectInfoActivity's result handling has to match.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.view.View;

class OpenAddrEditClickListener implements View.OnClickListener {
    final SelectInfoActivity activity;

    OpenAddrEditClickListener(SelectInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent addrEditIntent = new Intent(activity, UpdateAddrActivity.class);
        addrEditIntent.putExtra("province", activity.province);
        addrEditIntent.putExtra("city", activity.city);
        addrEditIntent.putExtra("district", activity.county);
        activity.startActivityForResult(addrEditIntent, 9999);
    }
}
