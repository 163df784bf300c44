/*
 * Binds ItemJsonBean rows that show a square picture, price, quantity, cost, remark, a favor
 * button and a buy-link button. Recycled rows are reused through a NewItemViewHolder stored as the
 * view tag. In "writeable" mode one extra trailing position shows the item_additem layout, and its
 * tag is cleared so it is never taken for a holder row. Pictures load through the supplied
 * ImageLoader at half the screen width, and the holder remembers the last URL so a recycled row
 * with the same picture skips reloading. ImageLoadListener serves a separate load path that shows
 * placeholders, crops results to a square and retries after a cancel.
 */
package com.miratix.deco.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.miratix.deco.R;
import com.miratix.deco.callback.NetCallbacks.TwoIntCallback;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.utils.BitmapUtils;
import com.miratix.deco.view.UrlTextView;

import java.util.List;

public class ItemListAdapterNew extends BaseAdapter {

	String mode;
	private List<ItemJsonBean> items;
	TwoIntCallback callback;
	Activity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private int selectedPosition;
	boolean selectMode;

	public boolean getSelectMode() {
		return selectMode;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public List<ItemJsonBean> getItems() {
		return items;
	}

	public void setItems(List<ItemJsonBean> items) {
		this.items = items;
	}

	public ItemListAdapterNew(List<ItemJsonBean> items, String mode,

	Activity activity, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		super();
		this.items = items;
		this.mode = mode;
		this.activity = activity;
		if (activity instanceof TwoIntCallback) {
			// Stays null unless the activity implements TwoIntCallback.
			callback = (TwoIntCallback) activity;
		}
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		// mode must be non-null. Five beans in writeable mode give 6 positions, and the sixth is
		// the add row.
		if (mode.equals("writeable")) {
			return items.size() + 1;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		NewItemViewHolder holder;
		if (mode.equals("writeable") && position == items.size()) {
			itemView = View.inflate(activity, R.layout.item_additem, null);
			// Clearing the tag makes the check below inflate a fresh item row if this add row is
			// later handed back as convertView.
			itemView.setTag(null);
		} else {
			// Only a recycled view that carries a holder is reused; a null view or a tagless add
			// row gets a new item layout.
			if (convertView == null || convertView.getTag() == null) {
				itemView = View.inflate(activity,
						R.layout.item_material_detail_lv_new, null);
				((ViewGroup) itemView)
						.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

				holder = new NewItemViewHolder();
				holder.name = (TextView) itemView.findViewById(R.id.tv_name);
				holder.money = (TextView) itemView.findViewById(R.id.tv_money);
				holder.remark = (UrlTextView) itemView
						.findViewById(R.id.tv_remark);
				holder.favorButton = (ImageButton) itemView.findViewById(R.id.tv_select_favor);
				holder.image = (ImageView) itemView.findViewById(R.id.iv_img);
				holder.priceView = (TextView) itemView.findViewById(R.id.tv_price);
				holder.countView = (TextView) itemView.findViewById(R.id.tv_count);
				holder.openUrlButton = (Button)itemView.findViewById(R.id.btn_openurl);
				itemView.setTag(holder);
			} else {
				holder = (NewItemViewHolder) convertView.getTag();
			}

			// The cut line is looked up on every bind rather than kept in the holder, and its
			// height follows the picture size set below.
			TextView cutLine = (TextView) itemView.findViewById(R.id.v_cutline);

			ViewGroup.LayoutParams cutlineParams = cutLine.getLayoutParams();


			final ItemJsonBean bean = items.get(position);

			// Tagging the image view with its current URL lets ImageLoadListener drop a late
			// result that was meant for an earlier bean.
			holder.image.setTag(bean.getPic());
			// A new holder has no imageUrl, so its picture is always sized and loaded; a reused
			// holder reloads only when the bean's picture URL differs from the one it last showed.
			if (holder.imageUrl == null) {
				ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
				int width = activity.getWindowManager().getDefaultDisplay().getWidth();
				// The square side is half of the screen width minus 20 px: a display 1080 px wide
				// gives (1080 - 20) / 2 = 530 px.
				layoutParams.height = (width - 20) / 2;
				layoutParams.width = (width - 20) / 2;
				holder.image.setLayoutParams(layoutParams);
				imageLoader.displayImage(bean.getPic(), holder.image,displayOptions);

				// The cut line is 20 px taller than the picture, which gives 550 px in the example
				// above.
				cutlineParams.height = layoutParams.height + 20;
				holder.imageUrl = bean.getPic();

			} else if (!holder.imageUrl.equals(bean.getPic())) {
				ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
				int width = activity.getWindowManager().getDefaultDisplay().getWidth();
				layoutParams.height = (width - 20) / 2;
				layoutParams.width = (width - 20) / 2;
				holder.image.setLayoutParams(layoutParams);
				imageLoader.displayImage(bean.getPic(), holder.image,displayOptions);

				cutlineParams.height = layoutParams.height + 20;
				holder.imageUrl = bean.getPic();

			}

			// Applied on every bind; when the URL is unchanged, the params keep the height set on
			// an earlier bind.
			cutLine.setLayoutParams(cutlineParams);

			holder.favorButton.setOnClickListener(new ItemFavorClickListener(this, position, bean));
			// With favor_status 0 the button shows img_replace in writeable mode and no_collect
			// otherwise; any non-zero status shows yes_collect.
			if (bean.getFavor_status() == 0) {
				if (mode.equals("writeable") ) {
					holder.favorButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_replace));
				} else {
					holder.favorButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_collect));
				}
			} else {
				holder.favorButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.yes_collect));
			}
			holder.name.setText(bean.getItem() + "");
			// A null or empty price, quantity or cost falls back to "0", so a bean with no price
			// shows 单价:0.
			String unitPrice = (bean.getUnit_price() != null && !bean.getUnit_price().equals("")) ? String.valueOf(bean.getUnit_price()):"0";
			holder.priceView.setText("单价:"+unitPrice);
			String quantity = (bean.getQuantity() != null && !bean.getQuantity().equals("")) ? bean.getQuantity():"0";
			holder.countView.setText("数量:"+quantity);
			String cost = (bean.getCost() != null && !bean.getCost().equals("")) ? bean.getCost():"0";
			holder.money.setText(cost);
			holder.remark.setText(bean.getRemark());
			holder.openUrlButton.setOnClickListener(new BuyLinkClickListener(this, bean));
		}
		return itemView;
	}

	/**
	 * Loads the bitmap without binding it to a view; the listener decides what to show and when.
	 */
	private void loadImage(ImageView view, String url, ImageSize imageSize) {
		imageLoader.loadImage(url, imageSize, displayOptions, new ImageLoadListener(view, url, imageSize));
	}

	class ImageLoadListener implements ImageLoadingListener {
		private String url;
		private ImageView view;
		private ImageSize imageSize;

		public ImageLoadListener(ImageView view, String url, ImageSize imageSize) {
			this.url = url;
			this.view = view;
			this.imageSize = imageSize;
		}


		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Shows the pictures_no placeholder while loading, on the view stored at creation
			// rather than the one passed in.
			this.view.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pictures_no));
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// A failure shows a short toast and the load_fail image.
			Toast.makeText(activity, "onLoadingFailed", Toast.LENGTH_SHORT).show();
			this.view.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.load_fail));
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// 只在图片仍对应该地址时显示，避免复用的行显示错图
			if (this.view.getTag() == null || !this.view.getTag()
					.equals(imageUri)) {
				return;
			}
			// Crops the loaded bitmap to a square before showing it, matching the square size set
			// in getView.
			this.view.setImageBitmap(BitmapUtils.cropToSquare(loadedImage));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// 取消后重新加载
			loadImage(this.view, url, imageSize);
		}
	}

	class NewItemViewHolder {

		TextView name;
		TextView money;
		UrlTextView remark;
		ImageButton favorButton;
		ImageView image;
		/**
		 * The URL last loaded into image; it is null until the first bind.
		 */
		String imageUrl;
		TextView priceView;
		TextView countView;
		Button openUrlButton;
	}
}
