/*
 * List adapter for the home page's classic cases, with an optional ad header row ahead of the
 * programs. Callers set the public headerView and adList and replace the programs with
 * setProgramList. hasAds decides the row offset for getCount, getItem and getItemViewType alike,
 * so all three must agree. Program rows use ItemViewHolder and load their picture through the
 * given image loader.
 */
package com.miratix.deco.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratix.deco.R;
import com.miratix.deco.jsonbean.AdList;
import com.miratix.deco.jsonbean.ProgramJsonBean;

import java.util.List;

/**
 * 首页－经典案例列表
 * When adList holds ads (ad_nums > 0), row 0 is headerView (the ad pager) and row i is program
 * i - 1; otherwise row i is program i. ClassicsCaseFragment counts the rows the same way.
 */
public class ClassicsLVAdapter extends BaseAdapter {

	private static final int TYPE_AD = 0;
	private static final int TYPE_PROGRAM = 1;

	private List<ProgramJsonBean> programList;
	Activity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public View headerView;
	public AdList adList;

	public ClassicsLVAdapter(Activity activity, List<ProgramJsonBean> programList,
			ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		this.activity = activity;
		this.programList = programList;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}

	public void setProgramList(List<ProgramJsonBean> programList) {
		this.programList = programList;
	}

	public boolean hasAds() {
		return adList != null && adList.getAd_nums() > 0;
	}

	@Override
	public int getCount() {
		// A null list counts as no programs; with ads and five programs the list has six rows.
		int programs = programList == null ? 0 : programList.size();
		return hasAds() ? programs + 1 : programs;
	}

	@Override
	public Object getItem(int position) {
		if (hasAds()) {
			// Row 0 returns adList itself; row 3 returns program 2.
			return position == 0 ? adList : programList.get(position - 1);
		}
		return programList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the list from handing the header back as a recycled program row, or
		// a program row back as the header.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return hasAds() && position == 0 ? TYPE_AD : TYPE_PROGRAM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_AD) {
			// The header is returned as it is, whatever convertView holds; headerView must be set
			// whenever adList has ads.
			return headerView;
		}
		ProgramJsonBean program = (ProgramJsonBean) getItem(position);
		ItemViewHolder holder;
		if (convertView != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(activity, R.layout.item_lv_classicscase, null);
			holder = new ItemViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_classicscase_lv_item_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_classicscase_lv_title);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_classicscase_lv_item_money);
			convertView.setTag(holder);
		}
		// the picture takes the screen width once laid out
		holder.image.getViewTreeObserver().addOnGlobalLayoutListener(
				new ClassicsGlobalLayoutListener(this, holder));
		holder.image.requestLayout();

		// a reused row loads again only when it shows another picture
		if (holder.imageUrl == null || !holder.imageUrl.equals(program.getPic())) {
			imageLoader.displayImage(program.getPic(), holder.image, displayOptions);
			holder.imageUrl = program.getPic();
		}
		// Title and cost are set on every binding, since a recycled row still shows its previous
		// program.
		holder.titleView.setText(program.getTitle());
		holder.moneyView.setText(program.getAllcost());
		return convertView;
	}

	static class ItemViewHolder {
		ImageView image;
		TextView titleView, moneyView;
		String imageUrl;
	}
}
