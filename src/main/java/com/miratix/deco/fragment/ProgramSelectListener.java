package com.miratix.deco.fragment;

import android.content.DialogInterface;

class ProgramSelectListener implements DialogInterface.OnClickListener {
    final ClassicsCaseFragment fragment;
    final int index;

    ProgramSelectListener(ClassicsCaseFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Uses the index fixed at construction, not which; programList must be non-null and hold
        // that index.
        fragment.url = String.valueOf(fragment.programList.get(index).getPid());
    }
}
