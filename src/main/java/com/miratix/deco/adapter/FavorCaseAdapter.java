/*
 * Shows favourite cases in a list, one row per FavorCaseBean with its picture, title and total
 * cost. Rows are recycled through a ViewHolder that also remembers the URL last requested, so the
 * ImageLoader is asked for a picture only when the row's case picture changes.
 */
package com.miratix.deco.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratix.deco.R;
import com.miratix.deco.jsonbean.FavorCaseBean;

import java.util.ArrayList;

/**
 * 
 * 我的方案－收藏的案例
 * 
 */
public class FavorCaseAdapter extends BaseAdapter {

	private ArrayList<FavorCaseBean> cases;
	Activity activity;
	
	public FavorCaseAdapter(Activity activity,ArrayList<FavorCaseBean> cases,ImageLoader imageLoader, DisplayImageOptions displayOptions){
		this.activity = activity;
		this.cases = cases;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}
	@Override
	public int getCount() {
		return cases == null ? 0 : cases.size();
	}

	@Override
	public Object getItem(int position) {
		return cases.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FavorCaseBean caze = cases.get(position);
		ViewHolder holder = null;
		// A recycled view is reused only if it is a LinearLayout carrying a holder; any other view
		// is replaced by a fresh inflation.
		if(convertView != null && (convertView instanceof LinearLayout)
				&& convertView.getTag() != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = View.inflate(activity, R.layout.item_lv_classicscase, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_classicscase_lv_item_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_classicscase_lv_title);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_classicscase_lv_item_money);
			convertView.setTag(holder);
		}
		// A new FavorCaseLayoutListener holding this row's holder is registered on every bind;
		// requestLayout then asks for the layout pass that fires it.
		holder.image.getViewTreeObserver().addOnGlobalLayoutListener(new FavorCaseLayoutListener(this, holder));

		holder.image.requestLayout(); 
		
		
		// Example: a row recycled from a case with picture A to another case with A skips loading,
		// while one with picture B loads B and stores B as the row's URL. A new holder has no URL
		// yet and always loads.
		if(holder.imageUrl == null){
			imageLoader.displayImage(caze.getPic(), holder.image, displayOptions);
			holder.imageUrl = caze.getPic();
		}
		else if(!holder.imageUrl.equals(caze.getPic())){
			imageLoader.displayImage(caze.getPic(), holder.image, displayOptions);
			holder.imageUrl = caze.getPic();
		}
		
		holder.moneyView.setText(caze.getAllcost());
		holder.titleView.setText(caze.getTitle());
		

		
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
		
	}
	
	static class ViewHolder{
		ImageView image;
		TextView moneyView,titleView;
		/**
		 * URL of the picture last requested for this row, null until the first bind.
		 */
		String imageUrl;
	}

	public ArrayList<FavorCaseBean> getCases() {
		return cases;
	}

	public void setCases(ArrayList<FavorCaseBean> cases) {
		this.cases = cases;
	}
	
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

}
