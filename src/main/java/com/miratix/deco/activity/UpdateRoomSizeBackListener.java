/*
 * Back-button click handler that finishes the room-size screen.
 */
package com.miratix.deco.activity;

import android.view.View;

class UpdateRoomSizeBackListener implements View.OnClickListener {
    final UpdateRoomSizeActivity host;

    UpdateRoomSizeBackListener(UpdateRoomSizeActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.finish();
    }
}
