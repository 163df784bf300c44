/*
 * Click handler that sets the fragment's programList to null, then calls requestIndexList again
 * with the current styleId and the arguments 1 and false.
 */
package com.miratix.deco.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ClassicsCaseFragment fragment;

    RefreshClickListener(ClassicsCaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        fragment.programList = null;
        fragment.requestIndexList(fragment.styleId, 1, false);
    }
}
