/*
 * Continuation for ItemDetailLauncher while the SDK is still initialising. It holds the activity
 * and item id captured at request time. On successful init it opens that item's detail page, and
 * on failure it shows the SDK's message as a short toast.
 */
package com.miratix.deco.utils;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.sdk.android.callback.InitResultCallback;

class ItemDetailInitCallback implements InitResultCallback {
    final ItemDetailLauncher owner;
    final Activity activity;
    final String itemId;

    ItemDetailInitCallback(ItemDetailLauncher owner, Activity activity, String itemId) {
        this.owner = owner;
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onSuccess() {
        owner.showItemDetail(this.activity, this.itemId);
    }

    @Override
    public void onFailure(int code, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
