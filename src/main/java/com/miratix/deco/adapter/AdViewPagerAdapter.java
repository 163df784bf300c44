/*
 * Pager adapter for the home page ad carousel. Each page shows one ad picture loaded with the
 * given image loader and options, and a tap goes to AdItemClickListener with that ad's index.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratix.deco.R;
import com.miratix.deco.jsonbean.AdData;
import com.miratix.deco.jsonbean.AdList;

/**
 * 首页－广告轮播 (endless)
 * With ads the pager has Integer.MAX_VALUE pages and page p shows ad p % ad count, so a pager
 * started at Integer.MAX_VALUE / 2 can scroll either way for good. Without ads it has no page.
 */
public class AdViewPagerAdapter extends PagerAdapter {

	Context context;
	AdList adList;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public AdViewPagerAdapter(Context context, AdList adList, ImageLoader imageLoader,
			DisplayImageOptions displayOptions) {
		this.context = context;
		this.adList = adList;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}

	private int adCount() {
		// ad_nums only gates the count; the pages use the real length of ad_list, so ad_nums 4
		// with three entries gives three ads.
		return adList != null && adList.getAd_nums() > 0 ? adList.getAd_list().size() : 0;
	}

	/**
	 * The ad that page position shows.
	 */
	private int adIndex(int position) {
		// Only reached when adCount is above zero, since with no ads getCount is 0 and no page is
		// built. With three ads, page 7 shows ad 1, and the middle page Integer.MAX_VALUE / 2,
		// which is 1073741823, shows ad 0.
		return position % adCount();
	}

	@Override
	public int getCount() {
		return adCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = adIndex(position);
		AdData ad = adList.getAd_list().get(index);
		// A new page is inflated for every position; no view is reused.
		View page = View.inflate(context, R.layout.item_pager_ad, null);
		ImageView image = (ImageView) page.findViewById(R.id.ad_image);
		imageLoader.displayImage(ad.getPic(), image, displayOptions);
		// the listener gets the ad's index in ad_list, not the page position
		image.setOnClickListener(new AdItemClickListener(this, index));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
