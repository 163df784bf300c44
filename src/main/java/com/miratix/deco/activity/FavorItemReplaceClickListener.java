/*
 * Confirm button of the replace dialog: the item at index in the activity's itemList gets
 * replaceId as its id and is handed to updateItem. The item object is changed in place, so the
 * list entry already carries the new id before any reply arrives.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;

import com.miratix.deco.jsonbean.ItemJsonBean;

class FavorItemReplaceClickListener implements DialogInterface.OnClickListener {

    final ShowMyFavorItemActivity activity;
    final int index;

    FavorItemReplaceClickListener(ShowMyFavorItemActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        ItemJsonBean itemJsonBean = activity.itemList.get(index);
        itemJsonBean.setId(activity.replaceId);
        activity.updateItem(itemJsonBean);
    }
}
