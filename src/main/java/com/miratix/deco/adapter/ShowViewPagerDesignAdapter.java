/*
 * Pages through ImageBean images, inflating item_pager_iv for each page and fetching the item's
 * path with ImageLoader.loadImage instead of displaying it into a view. ImageLoadListener shows
 * the loading layout while a fetch runs and hides it on completion, failure or cancellation. It
 * sets the finished bitmap on the page's ImageView and starts the fetch again if it is cancelled.
 * Download progress goes to ShowDesignProgressListener, and notifyDataSetChanged together with
 * getItemPosition makes the ViewPager rebuild every page after a data change.
 */
package com.miratix.deco.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratix.deco.R;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.callback.NetCallbacks;
import com.miratix.deco.fragment.MyDesignFragment;

import java.util.List;

public class ShowViewPagerDesignAdapter extends PagerAdapter {
    public static final int REQUEST_UPLOAD = 10009;
    private List<ImageBean> images;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Activity activity;
    private LayoutInflater inflater;
    private MyDesignFragment designFragment;
    private String mode;
    private NetCallbacks.TwoIntCallback twoIntCallback;

    public ShowViewPagerDesignAdapter(List<ImageBean> images, ImageLoader imageLoader, DisplayImageOptions displayOptions, Activity activity, String mode) {

        this.images = images;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.activity = activity;
        // With a null activity the inflater stays null, and building a page in instantiateItem
        // would throw.
        if (activity != null)
            this.inflater = activity.getLayoutInflater();

        this.mode = mode;
    }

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
        // Removes the page view that instantiateItem returned as that page's key.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageBean item = images.get(position);

        View imageLayout = inflater.inflate(R.layout.item_pager_iv, container, false);
        ImageView image = (ImageView) imageLayout.findViewById(R.id.image);
        ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        TextView tvProgrees = (TextView) imageLayout.findViewById(R.id.tv_progress);
        RelativeLayout rlLoading = (RelativeLayout) imageLayout.findViewById(R.id.rl_loading_image);
        // The fetch starts before the page is added. Its result arrives through the listener,
        // which holds this page's own views.
        loadImage(item, image, spinner, tvProgrees, rlLoading);
        ((ViewPager) container).addView(imageLayout, 0);

        return imageLayout;
    }

    private void loadImage(final ImageBean item, final ImageView imageView, final ProgressBar spinner, final TextView progressText, final RelativeLayout loadingLayout) {
        // No target size and no ImageView are passed, so the loader does not bind to a view.
        // ImageLoadListener puts the bitmap into imageView itself, and each call makes a new
        // listener.
        imageLoader.loadImage(item.path, null, displayOptions,
                new ImageLoadListener(item, imageView, spinner, progressText, loadingLayout),
                new ShowDesignProgressListener(this, progressText));
    }

    /**
     * This class is inner (non-static) so that onLoadingCancelled can call the adapter's
     * loadImage. Each instance is tied to one page's views and that page's ImageBean.
     */
    class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
        private ImageBean bean;
        private ImageView imageView;
        private ProgressBar progressBar;
        private TextView progressText;
        private RelativeLayout loadingLayout;

        public ImageLoadListener(ImageBean bean, ImageView imageView, ProgressBar progressBar, TextView progressText, RelativeLayout loadingLayout) {
            this.bean = bean;
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.progressText = progressText;
            this.loadingLayout = loadingLayout;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Only the spinner and the loading layout are shown here; progressText keeps whatever
            // visibility it already had.
            progressBar.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed load hides the loading views and leaves the ImageView without a bitmap;
            // unlike a cancellation, no new fetch follows.
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            // This is the only place where the page receives its image.
            imageView.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // The restart reuses the same bean and views, so the new fetch feeds the same page.
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);

            // a cancelled load is started again
            loadImage(bean, imageView, progressBar, progressText, loadingLayout);
        }
    }

    /**
     * The number of getItemPosition calls that must still answer POSITION_NONE; it counts down to
     * 0.
     */
    private int pendingDestroyCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Recorded before super.notifyDataSetChanged(). With 3 images, the next 3 getItemPosition calls return -2 and later
        // calls defer to the superclass.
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
            // Past that count, the PagerAdapter default, POSITION_UNCHANGED, keeps pages in place.
            return super.getItemPosition(object);
        }
    }
}
