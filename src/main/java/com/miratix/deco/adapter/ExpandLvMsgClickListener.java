package com.miratix.deco.adapter;

import android.view.View;

/**
 * Forwards a click with the root id, nick and position captured when the listener was built.
 */
class ExpandLvMsgClickListener implements View.OnClickListener {
    final ExpandLvMsgAdapter adapter;
    final String rootid;
    final String nick;
    final int position;

    ExpandLvMsgClickListener(ExpandLvMsgAdapter adapterArg, String rootidArg, String nickArg, int positionArg) {
        this.adapter = adapterArg;
        this.rootid = rootidArg;
        this.nick = nickArg;
        this.position = positionArg;
    }

    @Override
    public void onClick(View v) {
        // Checked at click time, so a replyTarget set after binding still receives clicks.
        if (adapter.replyTarget != null) {
            adapter.replyTarget.onItemAction(v, rootid, nick, position);
        }
    }
}
