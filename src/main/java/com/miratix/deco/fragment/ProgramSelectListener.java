/*
 * Dialog click handler that favourites one program from the fragment's programList, picked by the
 * index fixed at construction rather than by the clicked button. It stores that program's pid as a
 * string in favorPid before the login check, then either shows the login prompt or passes favorPid
 * to addFavorite.
 */
package com.miratix.deco.fragment;

import android.content.DialogInterface;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.utils.UiUtils2;

class ProgramSelectListener implements DialogInterface.OnClickListener {
    final ClassicsCaseFragment fragment;
    final int index;

    ProgramSelectListener(ClassicsCaseFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        fragment.favorPid = String.valueOf(fragment.programList.get(index).getPid());
        // A non-empty ApiConfig.loginId counts as logged in, as on the other favourite screens.
        if (ApiConfig.loginId == null || ApiConfig.loginId.equals("")) {
            UiUtils2.showLoginDialog(fragment.getActivity(), "登录之后才能收藏！");
        } else {
            fragment.addFavorite(fragment.favorPid);
        }
    }
}
