/*
 * Item click handler for the style list that opens ProgramListActivity for the tapped style.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped style opens its programs (ProgramListActivity, extra "styles").
 */
class StyleItemClickListener implements AdapterView.OnItemClickListener {
    final StyleListActivity host;

    StyleItemClickListener(StyleListActivity host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(host, ProgramListActivity.class);
        // position indexes host.styles directly, so the list must have no header rows before the
        // styles.
        intent.putExtra("styles", host.styles.get(position));
        host.startActivity(intent);
    }
}
