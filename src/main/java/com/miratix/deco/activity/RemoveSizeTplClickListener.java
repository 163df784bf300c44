package com.miratix.deco.activity;

import android.content.DialogInterface;

import com.miratix.deco.jsonbean.SizeInfoJsonBean;

class RemoveSizeTplClickListener implements DialogInterface.OnClickListener {
    final RoomSizeDetailActivity activity;
    final int index;

    RemoveSizeTplClickListener(RoomSizeDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * index is offset by selectedGroup + 1 within the group's templates. For example, group 2 with
     * index 5 removes template 2.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((SizeInfoJsonBean) activity.rooms.get(activity.selectedGroup)).getSize_tpl().
                remove(index - activity.selectedGroup - 1);
        dialog.dismiss();
    }
}
