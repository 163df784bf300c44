/*
 * Click handler with the same effect as the refresh one: it drops the loaded programList, then
 * requests the index list for styleId with arguments 1 and false.
 */
package com.miratix.deco.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ClassicsCaseFragment fragment;

    RetryClickListener(ClassicsCaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        fragment.programList = null;
        fragment.requestIndexList(fragment.styleId, 1, false);
    }
}
