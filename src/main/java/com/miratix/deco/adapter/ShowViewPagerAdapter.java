/*
 * Pages through ImageBean images, inflating item_pager_item for each page and loading the item's
 * path with the ImageLoader. In "writeable" mode an item with an empty path shows an upload area
 * whose clicks go to ShowPagerClickListener with the page position; otherwise the image area is
 * shown. Load state goes to ImageLoadStateListener and download progress goes to
 * ShowViewPagerProgressListener. After notifyDataSetChanged, getItemPosition answers POSITION_NONE
 * for as many calls as there were pages, which makes the pages rebuild.
 */
package com.miratix.deco.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratix.deco.R;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.callback.NetCallbacks;
import com.miratix.deco.fragment.MyDesignFragment;

import java.util.List;

public class ShowViewPagerAdapter extends PagerAdapter {
    public static final int REQUEST_UPLOAD = 10009;
    private List<ImageBean> images;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Activity activity;
    private LayoutInflater inflater;
    private MyDesignFragment designFragment;
    /**
     * This is set only when the activity implements NetCallbacks.ItemSelectCallback and is null
     * otherwise; loadingHost below follows the same rule for PositionCallback.
     */
    NetCallbacks.ItemSelectCallback imageHost;
    private String mode;
    private NetCallbacks.PositionCallback loadingHost;

    public ShowViewPagerAdapter(List<ImageBean> images, ImageLoader imageLoader, DisplayImageOptions displayOptions, Activity activity, String mode) {

        this.images = images;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.activity = activity;
        // activity must be non-null here, because its inflater is read straight away.
        this.inflater = activity.getLayoutInflater();

        if (activity instanceof NetCallbacks.ItemSelectCallback) {
            this.imageHost = (NetCallbacks.ItemSelectCallback)activity;
        }

        if (activity instanceof NetCallbacks.PositionCallback) {
            this.loadingHost = (NetCallbacks.PositionCallback)activity;
        }
        this.mode = mode;
    }

    /**
     * designFragment is only stored and returned by this class.
     */
    public MyDesignFragment getDesignFragment() {
        return designFragment;
    }

    public void setDesignFragment(MyDesignFragment designFragment) {
        this.designFragment = designFragment;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // images must be non-null, because size() is called on it directly.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageBean item = images.get(position);
        View imageLayout = inflater.inflate(R.layout.item_pager_item, container, false);
        ImageView image = (ImageView) imageLayout.findViewById(R.id.image);
        ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        TextView tvProgrees = (TextView) imageLayout.findViewById(R.id.tv_progress);
        RelativeLayout rlLoading = (RelativeLayout) imageLayout.findViewById(R.id.rl_loading_image);
        RelativeLayout rlImage = (RelativeLayout) imageLayout.findViewById(R.id.rl_image);
        RelativeLayout rlUpload = (RelativeLayout) imageLayout.findViewById(R.id.rl_upload_image);
        // mode and item.path must both be non-null. The && short-circuits, so path is only read in
        // "writeable" mode.
        if (mode.equals("writeable") && item.path.equals("")) {
            rlImage.setVisibility(View.GONE);
            rlUpload.setVisibility(View.VISIBLE);
            // The listener captures position now, so it refers to the page's index at the time the
            // page was built.
            rlUpload.setOnClickListener(new ShowPagerClickListener(this, position));
        } else {
            rlImage.setVisibility(View.VISIBLE);
            rlUpload.setVisibility(View.GONE);
        }

        ((ViewPager) container).addView(imageLayout, 0);

        imageLoader.displayImage(item.path, image, displayOptions, new ImageLoadStateListener(this, spinner, rlLoading, tvProgrees), item.path.startsWith("http://")
                ? new ShowViewPagerProgressListener(this, tvProgrees)
                : null);
        // The returned view is the page key that isViewFromObject compares by identity.
        return imageLayout;
    }

    /**
     * Counts down the getItemPosition calls that should still answer POSITION_NONE; at 0 the
     * answer is left to the superclass.
     */
    private int pendingDestroyCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Every page present now is answered -2 once by getItemPosition. With 4 images, the next 4 calls
        // return -2.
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
            // Once the count is used up, the PagerAdapter default, POSITION_UNCHANGED, keeps the
            // existing pages.
            return super.getItemPosition(object);
        }
    }
}
