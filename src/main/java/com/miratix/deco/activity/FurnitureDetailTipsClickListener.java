/*
 * Opens TipsActivity with the furniture detail's wikiUrl and wikiName as the "url" and "title"
 * extras. Both fields are read at click time, not when the listener is created.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.view.View;

class FurnitureDetailTipsClickListener implements View.OnClickListener {
    final FurnitureDetailActivity activity;

    FurnitureDetailTipsClickListener(FurnitureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent wiki = new Intent(activity,TipsActivity.class);
        wiki.putExtra("url",activity.wikiUrl);
        wiki.putExtra("title",activity.wikiName);
        activity.startActivity(wiki);
    }
}
