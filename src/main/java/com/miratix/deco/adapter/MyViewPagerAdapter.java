package com.miratix.deco.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.x;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.miratix.deco.bean.ImageBean;

import java.util.List;

/**
 * Pager adapter over ImageBean entries. images must be non-null because b() calls size() on it
 * directly.
 */
public class MyViewPagerAdapter extends x {
    private List<ImageBean> images;
    private d_2 imageLoader;
    c_2 displayOptions;

    public MyViewPagerAdapter(List<ImageBean> images, d_2 imageLoader, c_2 displayOptions) {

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
    public int b() {
        return images.size();
    }

    @Override
    public boolean a(View view, Object o) {
        // Pages are matched by identity.
        return view == o;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        ImageBean item = images.get(position);
        ((ViewPager) container).addView(null, 0);

        return null;
    }

    /**
     * Counts how many of the next a(Object) calls still return -2. It is set from the page count
     * in c().
     */
    private int pendingDestroyCount = 0;

    @Override
    public void c() {
        // This is recorded before super.c() runs. With 5 images, the next 5 a(Object) calls return
        // -2 and later calls defer to the superclass.
        pendingDestroyCount = b();
        super.c();
    }

    @Override
    public int a(Object object) {

        if (pendingDestroyCount > 0) {
            pendingDestroyCount--;
            // POSITION_NONE: the page is rebuilt after a data change
            return -2;
        } else {
            return super.a(object);
        }
    }
}
