/*
 * Click listener for the material screen whose onClick takes no action.
 */
package com.miratix.deco.activity;

import android.view.View;

class UpdateMaterialEmptyClickListener implements View.OnClickListener {
    final UpdateMaterialActivity host;

    UpdateMaterialEmptyClickListener(UpdateMaterialActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
    }
}
