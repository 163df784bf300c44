/*
 * Full-screen picture viewer. onCreate reads the list of image addresses and the start page from
 * the intent, and ImagePagerAdapter builds one zoomable page per address, loaded through
 * BaseActivity's image loader and display options. Back returns the current page index to the
 * caller.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.miratix.deco.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏图片浏览: pages through the extras "imageList" (ArrayList<String>) from "position". A tap
 * on a picture goes back; the page shown last is returned as "picposition".
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager pager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);

		Bundle bundle = getIntent().getExtras();
		// The extras and imageList must both be present; the adapter calls size() on the list, so
		// a missing list makes getCount throw when the pager populates.
		ArrayList<String> imageList = (ArrayList<String>) bundle.getSerializable("imageList");
		int position = bundle.getInt("position", 0);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageList));
		// ViewPager clamps an out-of-range position to the nearest existing page.
		pager.setCurrentItem(position);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called. finish alone closes the screen after the result is
		// set, so the caller always gets RESULT_OK with the page, for example 2 after swiping from
		// page 0 to the third picture.
		Intent intent = new Intent();
		intent.putExtra("picposition", pager.getCurrentItem());
		setResult(RESULT_OK, intent);
		finish();
	}

	class ImagePagerAdapter extends PagerAdapter {

		final ImagePagerActivity activity = ImagePagerActivity.this;
		private final List<String> images;
		private final LayoutInflater inflater;

		ImagePagerAdapter(List<String> images) {
			this.images = images;
			this.inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// Each page gets its own tap, loading and progress listeners; the loading listener
			// receives this page's spinner.
			imageView.setOnPhotoTapListener(new ImagePagerTapListener(this));
			imageLoader.displayImage(images.get(position), imageView, imageOptions,
					new ImagePagerLoadingListener(this, spinner), new ImagePagerProgressListener(this));
			// The layout is both the child added here and the key that destroyItem later removes.
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
