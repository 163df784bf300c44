/*
 * Click handler that closes the style list by finishing its activity.
 */
package com.miratix.deco.activity;

import android.view.View;

class StyleListCloseListener implements View.OnClickListener {
    final StyleListActivity host;

    StyleListCloseListener(StyleListActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.finish();
    }
}
