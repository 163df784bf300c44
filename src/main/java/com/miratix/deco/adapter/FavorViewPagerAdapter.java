/*
 * Pages through favourite pictures in a ViewPager, one page per FavorPic. instantiateItem inflates
 * a page with its favour button hidden and calls loadImage, which requests the bitmap from the
 * ImageLoader without binding it to any view. PicLoadingListener then toggles the page's loading
 * overlay and places the bitmap, while FavorViewPagerProgressListener gets the page's progress
 * text. notifyDataSetChanged sets a counter that getItemPosition uses up, so every existing page
 * is rebuilt after the list changes.
 */
package com.miratix.deco.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.miratix.deco.R;
import com.miratix.deco.fragment.MyDesignFragment;
import com.miratix.deco.parser.FavorPic;

import java.util.List;

/**
 * 他人/我的设计－看图-收藏的 / ViewPager
 * 
 */
public class FavorViewPagerAdapter extends PagerAdapter {

	private List<FavorPic> pics;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	public static final int REQUEST_CODE=10009;

	/**
	 * Number of upcoming getItemPosition calls that must still answer POSITION_NONE; set by
	 * notifyDataSetChanged and counted down to 0.
	 */
	private int pendingRemovals = 0;
	private MyDesignFragment fragment;

	public FavorViewPagerAdapter(List<FavorPic> pics, ImageLoader imageLoader,
			DisplayImageOptions displayOptions, Activity activity) {
		this.pics = pics;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
		this.inflater = activity.getLayoutInflater();
	}

	public MyDesignFragment getFragment() {
		return fragment;
	}

	public void setFragment(MyDesignFragment fragment) {
		this.fragment = fragment;
	}

	public List<FavorPic> getPics() {
		return pics;
	}

	public void setPics(List<FavorPic> pics) {
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The inflated page view itself is the key object that instantiateItem returns.
		return view==object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FavorPic pic = pics.get(position);
		View imageLayout = inflater.inflate(R.layout.item_pager_favor, container, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		ImageButton btnFavor = (ImageButton) imageLayout.findViewById(R.id.btn_favor);
		btnFavor.setVisibility(View.GONE);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		final TextView tvProgress =  (TextView) imageLayout.findViewById(R.id.tv_progress);
		RelativeLayout rlLoading = (RelativeLayout)imageLayout.findViewById(R.id.rl_loading_image);
		// The page is returned at once; its image arrives later through the listener that holds
		// these views.
		loadImage(pic, imageView, spinner,tvProgress,rlLoading);

		((ViewPager) container).addView(imageLayout, 0);
		return imageLayout;
	}

	/**
	 * Binds one load request to the views of one page, so its callbacks update only that page.
	 */
	class PicLoadingListener implements ImageLoadingListener{
		
		private FavorPic pic;
		private ImageView imageView;
		private ProgressBar progressBar;
		private TextView progressText;
		private RelativeLayout loadingLayout;
		
		public PicLoadingListener(FavorPic pic, ImageView imageView, ProgressBar progressBar, TextView progressText,RelativeLayout loadingLayout) {
			this.pic = pic;
			this.imageView = imageView;
			this.progressBar = progressBar;
			this.progressText = progressText;
			this.loadingLayout = loadingLayout;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			progressBar.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);

			// The bitmap is set here by hand because ImageLoader.loadImage does not display into
			// any view by itself.
			imageView.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			// A cancelled load is started again with the same page views, and the overlay shows
			// again when the new load starts.
			loadImage(pic,imageView,progressBar,progressText,loadingLayout);
		}
	}
	private void loadImage(final FavorPic pic,final ImageView imageView,final ProgressBar progressBar,final TextView progressText,RelativeLayout loadingLayout){
		imageLoader.loadImage(pic.getPicurl(), null, displayOptions,
				new PicLoadingListener(pic,imageView,progressBar,progressText,loadingLayout), new FavorViewPagerProgressListener(this,progressText));
	}

	/**
	 * Marks every current page as removed, so that each one is recreated
	 * after the data set changes.
	 * 
	 */
	@Override
	public void notifyDataSetChanged(){
		// Example: with 5 pictures the counter becomes 5, so the next 5 getItemPosition calls
		// return POSITION_NONE and the pager destroys and re-instantiates those pages.
		pendingRemovals = getCount();
		super.notifyDataSetChanged();
	}

	/**
	 * This method is called by system for every page and checks whether this
	 * page was marked as removed.
	 */
	@Override
	public int getItemPosition(Object object) {
		if (pendingRemovals > 0) {
			pendingRemovals--;
			return POSITION_NONE;
		}
		// Once the counter is 0 the PagerAdapter default applies, which is POSITION_UNCHANGED.
		return super.getItemPosition(object);
	}

}
