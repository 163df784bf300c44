package com.miratix.deco.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratix.deco.bean.ImageBean;

import java.util.List;

/**
 * Pager adapter over ImageBean entries. images must be non-null because getCount() calls size() on it
 * directly.
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private List<ImageBean> images;
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public MyViewPagerAdapter(List<ImageBean> images, ImageLoader imageLoader, DisplayImageOptions displayOptions) {

        this.images = images;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are matched by identity.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageBean item = images.get(position);
        ((ViewPager) container).addView(null, 0);

        return null;
    }

    /**
     * Counts how many of the next getItemPosition calls still return -2. It is set from the page count
     * in notifyDataSetChanged().
     */
    private int pendingDestroyCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // This is recorded before super.notifyDataSetChanged() runs. With 5 images, the next 5 getItemPosition calls return
        // -2 and later calls defer to the superclass.
        pendingDestroyCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {

        if (pendingDestroyCount > 0) {
            pendingDestroyCount--;
            // POSITION_NONE: the page is rebuilt after a data change
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }
}
