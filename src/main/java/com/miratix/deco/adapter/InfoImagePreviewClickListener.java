/*
 * Behaves like the other image click listener: on click it bundles the adapter's pictures list
 * under "imageList" and the index of info.getPic() under "position", then starts
 * ImagePagerActivity.
 */
package com.miratix.deco.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miratix.deco.activity.ImagePagerActivity;
import com.miratix.deco.jsonbean.InfoJsonBean;

/**
 * Opens the image pager over pictures, positioned at this info's picture.
 */
class InfoImagePreviewClickListener implements View.OnClickListener {
    final ExpandLvMsgAdapter adapter;
    final InfoJsonBean info;

    InfoImagePreviewClickListener(ExpandLvMsgAdapter adapterArg, InfoJsonBean infoArg) {
        this.adapter = adapterArg;
        this.info = infoArg;
    }

    @Override
    public void onClick(View v) {
        // Both conditions must hold; when there are no pictures the click is ignored.
        if (adapter.pictures != null && adapter.pictures.size() > 0) {
            // indexOf returns the first equal entry, so duplicate URLs in pictures open at the
            // earliest copy; a missing picture gives -1.
            int selectedIndex = adapter.pictures.indexOf(info.getPic());
            Intent intent = new Intent(adapter.context, ImagePagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imageList", adapter.pictures);
            bundle.putInt("position", selectedIndex);
            intent.putExtras(bundle);
            adapter.context.startActivity(intent);
        }
    }
}
