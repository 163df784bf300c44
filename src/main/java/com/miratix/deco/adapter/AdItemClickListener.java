/*
 * Opens PlanningActivity for one ad when its pager item is clicked, passing that ad's jump URL and
 * name as the "url" and "title" extras.
 */
package com.miratix.deco.adapter;

import android.content.Intent;
import android.view.View;

import com.miratix.deco.activity.PlanningActivity;

class AdItemClickListener implements View.OnClickListener {
    final AdViewPagerAdapter adapter;
    final int position;

    AdItemClickListener(AdViewPagerAdapter adapterArg, int positionArg) {
        this.adapter  = adapterArg;
        this.position = positionArg;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PlanningActivity.class);
        // The ad is looked up in adapter.adList at click time, so the captured position is
        // resolved against whatever list the adapter holds at that moment.
        intent.putExtra("url", adapter.adList.getAd_list().get(position).getJumpurl());
        intent.putExtra("title", adapter.adList.getAd_list().get(position).getAdname());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        adapter.context.startActivity(intent);
    }
}
