package com.miratix.deco.activity;

import android.content.DialogInterface;

import com.miratix.deco.jsonbean.SizeTplJsonBean;

class RemoveSizeTplClickListener implements DialogInterface.OnClickListener {
    final RoomSizeDetailActivity activity;
    final int index;

    RemoveSizeTplClickListener(RoomSizeDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * index is the size's place in the selected group; the size goes as on its own screen (size_del).
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SizeTplJsonBean size = activity.rooms.get(activity.selectedGroup).getSize_tpl().
                remove(index);
        activity.adapter.notifyDataSetChanged();
        activity.deleteSize(size.getSid());
        dialog.dismiss();
    }
}
