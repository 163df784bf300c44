/*
 * Closes the address screen: a click on the view this listener is attached to finishes the owning
 * AddressActivity.
 */
package com.miratix.deco.activity;

import android.view.View;

class AddressCloseClickListener implements View.OnClickListener {

    final AddressActivity activity;

    AddressCloseClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

}
