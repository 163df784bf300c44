/*
 * Feeds a ListView with item rows built from ItemJsonBean objects, inflating a fresh row on every
 * getView call instead of reusing convertView. In "writeable" mode getCount reports one extra
 * position, and getView draws that last position as a centered add-row text view instead of an
 * item. The row at selectedPosition gets the item__shape background, so a caller has to set the
 * position and then refresh the list for the highlight to move. When a remark holds a URL, the URL
 * is swapped for a link label that can be tapped.
 */
package com.miratix.deco.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.callback.NetCallbacks.TwoIntCallback;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.utils.UrlUtils;
import com.miratix.deco.view.UrlTextView;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {

	private List<ItemJsonBean> items;
	private Context context;
	private Activity activity;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;

	// 为writeable时可添加一项
	String mode;
	/**
	 * Set only when the given activity implements TwoIntCallback; otherwise it stays null.
	 */
	TwoIntCallback callback;

	public List<ItemJsonBean> getItems() {
		return items;
	}

	public void setItems(List<ItemJsonBean> items) {
		this.items = items;
	}

	public ItemListAdapter(List<ItemJsonBean> items, String mode, Context context, Activity activity) {
		super();
		this.items = items;
		this.mode = mode;
		this.context = context;
		this.activity = activity;
		if (activity instanceof TwoIntCallback) {
			callback = (TwoIntCallback) activity;
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		// mode must be non-null here. Example: three items in writeable mode give a count of 4,
		// and position 3 is the add row.
		if (mode.equals("writeable")) {
			return items.size() + 1;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the ItemJsonBean; the bean is reached through
		// getItems().
		return items == null ? null : position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView;
		// The add row sits at index items.size(), one past the last bean, so only writeable mode
		// ever asks for it.
		if (mode.equals("writeable") && position == items.size()) {
			TextView addView = new TextView(context);
			itemView = addView;
			addView.setText("增加一项");
			addView.setId(R.id.tv_add_size);
			addView.setGravity(Gravity.CENTER);
			addView.setTextSize(15);
		} else {
			itemView = View.inflate(context, R.layout.item_material_detail_lv, null);
			((ViewGroup) itemView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			final ItemViewHolder holder = new ItemViewHolder();
			holder.container = (LinearLayout) itemView.findViewById(R.id.ll_lv_item);
			holder.name = (TextView) itemView.findViewById(R.id.tv_matname);
			holder.price = (TextView) itemView.findViewById(R.id.tv_unit_price);
			holder.remark = (UrlTextView) itemView.findViewById(R.id.tv_remark);
			holder.favorButton = (TextView) itemView.findViewById(R.id.tv_select_favor);

			if (selectedPosition == position) {
				holder.container.setBackground(context.getResources().getDrawable(R.drawable.item__shape));
			} else {
				holder.container.setBackgroundColor(0xffffffff);
				// The net effect is a container with no background, because the white color set
				// just above is replaced by null.
				holder.container.setBackground(null);
			}

			final ItemJsonBean bean = items.get(position);
			// A new listener is made on each bind and holds this position, bean and holder, so it
			// works on the row it was drawn for.
			holder.favorButton.setOnClickListener(new FavorToggleClickListener(this, position, bean, holder));
			// A favor_status of 0 shows the no_collect icon; any other value shows yes_collect.
			if (bean.getFavor_status() == 0) {
				holder.favorButton.setBackgroundResource(R.drawable.no_collect);
			} else {
				holder.favorButton.setBackgroundResource(R.drawable.yes_collect);
			}

			holder.name.setText("" + bean.getItem());
			if (bean.getUnit_price() != null) {
				holder.price.setText(String.valueOf(bean.getUnit_price()));
			} else {
				holder.price.setText("");
			}
			if (bean.getRemark() != null) {
				String remark = bean.getRemark();
				String url = UrlUtils.extractLastUrl(remark);
				// With no URL found, the remark is shown as plain text and the view is disabled so
				// it takes no taps.
				if (url == null || url.equals("")) {
					holder.remark.setText(remark);
					holder.remark.setFocusable(false);
					holder.remark.setEnabled(false);
				} else {
					// Example: a remark "oak board <url>" becomes "oak board 购买链接"; the span then
					// covers the 4 characters of that label, from its first occurrence, and points
					// at the extracted URL.
					remark = remark.replace(url, "购买链接");
					SpannableString spanString = new SpannableString(remark);
					spanString.setSpan(new URLSpan(url), remark.indexOf("购买链接"), remark.indexOf("购买链接") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.remark.setText(spanString);
					// The link movement method is what makes the URLSpan react to taps.
					holder.remark.setMovementMethod(UrlTextView.LinkMovementFactory.getInstance());
				}
			}
		}
		return itemView;
	}

	class ItemViewHolder {
		LinearLayout container;
		TextView name;
		TextView price;
		UrlTextView remark;
		TextView favorButton;
	}

}
